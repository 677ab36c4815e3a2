/*
 * Contract of a delivery repository plugin: list deliveries with their metadata, fetch one
 * delivery's content as a file, store a new delivery from a stream and remove one by id.
 * DeliveryInfo carries one delivery's metadata, DeliveryDelta sorts string keys into created,
 * updated and removed sets, and Status names three outcomes: exists, identical, notexists.
 */
package com.zenriza.engine.core.repository;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface IDeliveryRepositoryPlugin
{

    public static enum Status
    {
        exists, identical, notexists
    }

    /**
     * Mutable holder; every field stays null or 0 until set, and without an equals override two
     * instances compare by identity.
     */
    final public static class DeliveryInfo
    {
        private String name;
        private String version;
        private String id;
        private long lastModified;
        /**
         * The field shares its name with the File type; in setFile the assignment targets this
         * field.
         */
        private File File;

        public final String getName()
        {
            return name;
        }

        public final String getVersion()
        {
            return version;
        }

        public final String getId()
        {
            return id;
        }

        public final long getLastModified()
        {
            return lastModified;
        }

        public final void setName(String name)
        {
            this.name = name;
        }

        public final void setVersion(String version)
        {
            this.version = version;
        }

        public final void setId(String id)
        {
            this.id = id;
        }

        public final void setLastModified(long lastModified)
        {
            this.lastModified = lastModified;
        }

        @Override
        public final String toString()
        {
            // Omits the file, so deliveriesToString output shows metadata only.
            return "name=" + name + " id=" + id + " version=" + version + " lastModified=" + lastModified; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }

		public File getFile() {
			return File;
		}

		public void setFile(File file) {
			File = file;
		}

    }

    public static interface IDeliveryDelta
    {
        Set<String> getCreatedOrUpdated();

        Set<String> getCreated();

        Set<String> getUpdated();

        Set<String> getRemoved();
    }

    /**
     * The getters return the live sets, so a delta is filled by adding to getCreated, getUpdated
     * and getRemoved directly.
     */
    static public final class DeliveryDelta implements IDeliveryDelta
    {
        private Set<String> created = new HashSet<String>();
        private Set<String> updated = new HashSet<String>();
        private Set<String> removed = new HashSet<String>();

        @Override
        public final Set<String> getCreatedOrUpdated()
        {
            // A fresh union copy, so changing it leaves the delta untouched; for example created
            // {a} and updated {a, b} give {a, b}, with a listed once.
            Set<String> createdOrUpdated = new HashSet<String>(created);
            createdOrUpdated.addAll(updated);
            return createdOrUpdated;
        }

        @Override
        public final Set<String> getCreated()
        {
            return created;
        }

        @Override
        public final Set<String> getUpdated()
        {
            return updated;
        }

        @Override
        public final Set<String> getRemoved()
        {
            return removed;
        }

        @Override
        public final String toString()
        {
            return "created=" + created + " updated=" + updated + " removed=" + removed; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
    
    /**
     * Exposes the repository settings, such as those CommonDeliveryRepositoryStore holds.
     */
    public IDeliveryRepositoryInfo getInfos();

    /**
     * Sets the folder used to cache delivery content.
     */
    void setCacheFolder(File folder);
    
    Map<String, DeliveryInfo> getDeliveriesInfo(boolean withContent) throws Exception;
        
    File getDeliveryContent(DeliveryInfo info) throws Exception;
    
    DeliveryInfo getDeliveryInfo(String filename) throws Exception;
    
    DeliveryInfo putDelivery(InputStream in, String filename) throws Exception;
        
    void removeDelivery(String id) throws Exception;
    
}
