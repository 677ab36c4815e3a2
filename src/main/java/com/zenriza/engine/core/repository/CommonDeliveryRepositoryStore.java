/*
 * Holds the settings shared by delivery repositories, either parsed from plugin configuration
 * properties or passed straight in, and exposes them through getters and a summary map. Parsing is
 * lenient: a missing or malformed value keeps the field default (10000 polling interval, poll scan
 * mode, false flags) instead of failing construction.
 */
package com.zenriza.engine.core.repository;

import com.zenriza.engine.shared.configuration.repository.AbstractRepositoryBean;
import com.zenriza.engine.shared.plugin.IPluginFactory;

import java.util.HashMap;
import java.util.Map;

 public abstract class CommonDeliveryRepositoryStore implements IDeliveryRepositoryInfo {
		
		private String cacheFolder = null;
		private Boolean webService = null;
		/**
		 * Kept when pollInt is missing or not an integer; for example pollInt "abc" stays 10000,
		 * while pollInt "5000" gives 5000.
		 */
		private int synchPollingInterval = 10000;
		private AbstractRepositoryBean.ScanMode scanMode = AbstractRepositoryBean.ScanMode.poll;
		private String name = null;
		private boolean isDefault = false;
		boolean enableMemoryCache =false;
		
		public CommonDeliveryRepositoryStore(IPluginFactory.IPluginConfiguration conf){
			
			name = conf.getProperty("name");
			cacheFolder = conf.getProperty("cacheFolder");
			if(conf.getProperty("webservice")!=null){
				try{
				// Boolean.valueOf never throws; any value other than a case-insensitive "true"
				// gives false, and the field stays null when the property is absent.
				webService = Boolean.valueOf(conf.getProperty("webservice"));
				}catch(Exception e){
				// do nothing
				}
			}
			
			try{
			synchPollingInterval = Integer.valueOf(conf.getProperty("pollInt"));
			}catch(Exception e){
				// do nothing
			}
			try{
			// valueOf throws on a missing or unknown mode name, which is caught so the poll
			// default stays; the name match is case-sensitive.
			scanMode = AbstractRepositoryBean.ScanMode.valueOf(conf.getProperty("mode")); 	
			}catch(Exception e){
				// do nothing
			}
			if(scanMode==null){
				throw new RuntimeException(String.format(Messages.getString("CommonDeliveryRepositoryStore.0"), getName())); //$NON-NLS-1$
			}
			
			if(conf.getProperty("enableMemoryCache")!=null){
				try{
				this.enableMemoryCache=Boolean.valueOf(conf.getProperty("enableMemoryCache"));
				}catch(Exception e){
					//do nothing
				}
			}
			
			if(conf.getProperty("default")!=null){
				try{
				this.isDefault=Boolean.valueOf(conf.getProperty("default"));
				}catch(Exception e){
					//do nothing
				}
			}
			
		}

		public CommonDeliveryRepositoryStore(String cacheFolder,boolean webService,int synchPollingInterval,AbstractRepositoryBean.ScanMode scanMode,boolean enableMemoryCache,boolean isDefault,String name) {
			this.cacheFolder = cacheFolder;
			// Autoboxed, so webService is never null when built through this constructor.
			this.webService = webService;
			this.synchPollingInterval=synchPollingInterval;	
			// Not checked for null; a null scanMode makes getStringScanMode and toMap throw
			// NullPointerException.
			this.scanMode=scanMode;
			this.enableMemoryCache = enableMemoryCache;
			this.isDefault = isDefault;
			this.name = name;
		}
		
		@Override
		public Map<String,Object> toMap(){
			CommonDeliveryRepositoryStore repo = this;
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("isDefault", repo.isDefault()); //$NON-NLS-1$
			map.put("isWebservice", repo.isWebservice()); //$NON-NLS-1$
			map.put("scanMode", repo.getStringScanMode()); //$NON-NLS-1$
			map.put("name", repo.getName()); //$NON-NLS-1$
			map.put("type", repo.getType()); //$NON-NLS-1$
			return map;
		}

		public String getCacheFolder() {
			return cacheFolder;
		}

		@Override
		public boolean isWebservice() {
			// True when the flag is set or the name is exactly "webservices" (case-sensitive); for
			// example name "webservices" with webservice=false still yields true.
			if((webService!=null && webService) ||(getName()!=null && getName().equals("webservices"))){ //$NON-NLS-1$
				return true;
			}else{
				return false;
			}
		}

		/**
		 * Raw flag, null when the configuration had no webservice property, unlike isWebservice
		 * which folds that into false.
		 */
		public Boolean getWebService() {
			return webService;
		}

		@Override
		public int getSynchPollingInterval() {
			return synchPollingInterval;
		}

		public AbstractRepositoryBean.ScanMode getScanMode() {
			return scanMode;
		}
		
		@Override
		public String getStringScanMode() {
			return scanMode.toString();
		}

		public boolean isEnableMemoryCache() {
			return enableMemoryCache;
		}
		

		@Override
		public boolean isDefault() {
			return this.isDefault;
		}

		@Override
		public String getName() {
			return this.name;
		}
		
		

	}
