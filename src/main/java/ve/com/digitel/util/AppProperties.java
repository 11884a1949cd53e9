package ve.com.digitel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Propiedades de la aplicacion, leidas de un archivo del classpath.
 */
public class AppProperties implements Serializable {

	private static final long serialVersionUID = 4163127025843217760L;

	private final Properties properties = new Properties();

	/**
	 * Constructor
	 * @param resource nombre del archivo de propiedades en el classpath
	 * @throws IOException si el archivo no se puede leer
	 */
	public AppProperties(String resource) throws IOException {
		try (InputStream in = AppProperties.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				throw new IOException("No se encuentra " + resource);
			}
			properties.load(in);
		}
	}

	/**
	 * Retorna el valor de la propiedad, o null si no existe
	 * @param key nombre de la propiedad
	 * @return String
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
