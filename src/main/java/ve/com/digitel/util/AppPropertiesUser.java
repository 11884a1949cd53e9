package ve.com.digitel.util;

/**
 * Clase que usa las propiedades de la aplicacion.
 */
public interface AppPropertiesUser {

	AppProperties getProperties();

	void setProperties(AppProperties properties);
}
