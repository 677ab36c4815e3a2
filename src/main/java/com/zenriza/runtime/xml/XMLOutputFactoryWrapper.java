/*
 * Builds an XMLOutputFactory by reflection from a class name. It uses the given class loader, or
 * Class.forName when the loader is null. Any failure to find, construct or cast the class is
 * rethrown as FactoryConfigurationError.
 */
package com.zenriza.runtime.xml;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;

public class XMLOutputFactoryWrapper {

	private XMLOutputFactoryWrapper(){
		
	}

	public static XMLOutputFactory newFactory(
            String factoryId,
            ClassLoader classLoader) {

		    XMLOutputFactory factory;

            try {

		        if (classLoader == null) {
		            // With no loader, the class is resolved from this class's own loader.
		            factory = (XMLOutputFactory)Class.forName(factoryId).getDeclaredConstructor().newInstance();
		        }

		        else {

		            factory = (XMLOutputFactory) classLoader.loadClass(factoryId).getDeclaredConstructor().newInstance();
		        }

		        return factory;

            }
            catch (Exception x) {
                throw new FactoryConfigurationError(x);
            }
		}

}
