package ve.com.digitel.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Unico contenedor del contexto Spring de la aplicacion.
 */
public final class AppObjectFactory {

	private static AppObjectFactory instance = null;

	private final ApplicationContext context;

	private AppObjectFactory() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	/**
	 * Retorna la instancia, creando el contexto la primera vez
	 * @return AppObjectFactory
	 */
	public static synchronized AppObjectFactory getInstance() {
		if (instance == null) {
			instance = new AppObjectFactory();
		}
		return instance;
	}

	/**
	 * Retorna el bean de nombre dado
	 * @param name nombre del bean
	 * @return Object
	 */
	public Object getObjeto(String name) {
		return context.getBean(name);
	}
}
