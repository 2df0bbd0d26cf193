package com.mathworks.vrd.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * Factory that will construct a default {@link VRDConfig}. Subclasses implement the method 
 * {@link #createDefaultConfig()} to create and return the default {@link VRDConfig} object.
 * 
 * This VRDConfigFactory additionally allows for a {@link VRDConfig} to be constructed on a per-site
 * basis dynamically via reflection, if the configuration property is defined appropriately. 
 * The property value corresponds to a fully-qualified package and class name. If a class of that
 * name is found on the class path for the VRD, then it is instantiated and returned to the caller.
 * If the property is not defined, the default {@link VRDConfig} is returned.
 * 
 * ex. Define a property of the following name and value in a file called com.mathworks.vrd.config.properties.
 * This file is read from the current working directory of the JVM.
 * 
 * com.mathworks.vrd.config.VRDConfigPlugin=com.mathworks.vrd.config.VRDConfigPlugin
 * 
 * The plugin class should have a constructor with the signature:
 * 
 * public VRDConfigPlugin(VRDConfig defaultConfig, Properties properties) 
 */
public abstract
class VRDConfigFactory {
	/**
	 * Exceptions from createDefaultConfig propagate. Failures while reading the file or building
	 * the plugin are only logged and fall back to the default config, so this method never returns
	 * null.
	 */
	public final VRDConfig createConfig() throws Exception
	{
		VRDConfig defaultConfig = createDefaultConfig();
		// System properties act as defaults: entries in the file override them, and the plugin
		// class name can also come from a -D system property when there is no file.
		Properties props = new Properties(System.getProperties());
		
        FileInputStream stream = null;
        try {
            // This is a relative name, so it resolves against the JVM's working directory. A
            // missing file is logged only at fine level.
            stream = new FileInputStream(configPropertyFileName);
            props.load(stream);
            defaultConfig.getView().logFine("Properties loaded from file " + configPropertyFileName);
        } catch(IOException e) {
        	defaultConfig.getView().logFine("Exception trying to load properties from file " + configPropertyFileName + ": " + e.getMessage());
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e) { }
            }
        }
        
		String className = props.getProperty(pluginPropertyName);
		if (className != null) {
			defaultConfig.getView().logInfo("Picked up property " + pluginPropertyName + ": " + className);
			try {
				// The name is trimmed so that trailing whitespace in the property file does not
				// break the class lookup.
				Class<?> theClass = Class.forName(className.trim());
				// This try catch block handles if the VRDConfig subclass plugin 
				// doesn't implement a constructor that takes these parameters.
				try {
					// The two-argument constructor is preferred; it receives the default config
					// and the merged properties. Any failure here, including an exception thrown
					// inside that constructor, falls back to the no-argument constructor.
					Constructor<?> constructor = theClass.getConstructor(VRDConfig.class, Properties.class);
					return (VRDConfig) constructor.newInstance(defaultConfig, props);
				} catch (Throwable e) {
					defaultConfig.getView().logInfo("Instantiation of " + className + " failed: " + e.getMessage());
					// If no-argument construction fails, or the class does not implement
					// VRDConfig, the outer catch takes over and the default config is returned.
					return (VRDConfig) theClass.newInstance();
				}
			} catch (Throwable e) {
				defaultConfig.getView().logInfo("Instantiation of " + className + " failed: " + e.getMessage());
				return defaultConfig;
			}
		} else {
			return defaultConfig;
		}
	}

    /**
     * Derived classes construct a default VRDConfig.
     * 
     * @return the default VRDConfig
     */
    protected abstract VRDConfig createDefaultConfig() throws Exception;
    
    private final static String pluginPropertyName = "com.mathworks.vrd.config.VRDConfigPlugin";
    private final static String configPropertyFileName = "com.mathworks.vrd.config.properties";
}
