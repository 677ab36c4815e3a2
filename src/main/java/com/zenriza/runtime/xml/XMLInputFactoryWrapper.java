/*
 * Builds an XMLInputFactory by reflection from a class name. It loads the class through the given
 * class loader, or through Class.forName when the loader is null. Before returning, it turns off
 * DTD support and external entities. Reflection failures come out as FactoryConfigurationError.
 */
package com.zenriza.runtime.xml;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;

public class XMLInputFactoryWrapper {

	private XMLInputFactoryWrapper(){
		
	}

	public static XMLInputFactory newFactory(
            String factoryId,
            ClassLoader classLoader) {

            XMLInputFactory factory;
            try {
		        if (classLoader == null) {
		            // Needs a public or accessible no-argument constructor, and the class must be
		            // an XMLInputFactory or the cast fails.
		            factory = (XMLInputFactory)Class.forName(factoryId).getDeclaredConstructor().newInstance();
		        }

		        else {

		            factory  =(XMLInputFactory) (classLoader.loadClass(factoryId)).getDeclaredConstructor().newInstance();
		        }
	        }
            catch (Exception x) {
                throw new FactoryConfigurationError(x);
            }
		    
            // Set on every factory returned here, so parsers made from it reject DTDs.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,false);
            factory.setProperty(XMLInputFactory.SUPPORT_DTD,false);
            
		    return factory;
		}


}
