/*
 * Declares a single execute operation that takes a configuration and returns a return code plus
 * session id. It also provides a factory for a plain mutable configuration holder. Callers fill
 * that holder through its setters and addVariable, then pass it to execute.
 */
package com.zenriza.engine.core.delivery;

import java.util.HashMap;
import java.util.Map;

public interface IDeliveryExecutor {

    /**
     * A mutable bag of delivery settings: names, session ids, launch mode, a technical
     * configuration string, a synchronous flag, the repository location and string variables.
     */
    interface IConfiguration {

        void setRepository(String bsmRepositoryUrl);

        void setDeliveryName(String string);

        void setSessionName(String string);

        void setParentSessionId(String string);

        void setSessionId(String deliverySessionId);

        void setLaunchMode(String string);

        void setConfiguration(String subDeliveryTechnicalParams);

        void setSynch(boolean b);

        /**
         * Puts the value under the given key, so adding an existing key replaces the earlier
         * value.
         */
        void addVariable(String string, String string2);

        String getDeliveryName();

        String getSessionName();

        String getParentSessionId();

        String getSessionId();

        String getLaunchMode();

        Map<String,String> getVariables();

        String getConfiguration();

        boolean isSynch();

        String getRepository();

    }

    /**
     * Result of an execution: a numeric return code and the session id.
     */
    interface IResponse {

        int getRetCode();

        String getSessionId();

    }

    /**
     * Implementations may throw any Exception, so callers must handle checked failures.
     */
    IResponse execute(IConfiguration config) throws Exception;

    /**
     * Each call returns a new, independent holder whose fields start null or false and whose
     * variable map starts empty. No synchronization is used, so sharing one instance across
     * threads needs external locking.
     */
    static IConfiguration createConfiguration() {
        return new IConfiguration(){

            String deliveryName;
            String sessionName;
            String parentSessionId;
            String sessionId;
            String launchMode;
            // A HashMap, so iteration order over the variables is not defined.
            Map<String,String> variables = new HashMap<>();
            private String configuration;
            private boolean synch;
            private String repository;

            @Override
            public void setRepository(String bsmRepositoryUrl) {
                repository = bsmRepositoryUrl;
            }

            @Override
            public void setDeliveryName(String string) {
                deliveryName = string;
            }

            @Override
            public void setSessionName(String string) {
                sessionName = string;
            }

            @Override
            public void setParentSessionId(String string) {
                parentSessionId = string;
            }

            @Override
            public void setSessionId(String deliverySessionId) {
                sessionId = deliverySessionId;
            }

            @Override
            public void setLaunchMode(String string) {
                launchMode = string;
            }

            @Override
            public void setConfiguration(String subDeliveryTechnicalParams) {
                configuration = subDeliveryTechnicalParams;
            }

            @Override
            public void setSynch(boolean b) {
                synch = b;
            }

            @Override
            public void addVariable(String string, String string2) {
                variables.put(string,string2);
            }

            @Override
            public String getDeliveryName() {
                return deliveryName ;
            }

            @Override
            public String getSessionName() {
                return sessionName ;
            }

            @Override
            public String getParentSessionId() {
                return parentSessionId;
            }

            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public String getLaunchMode() {
                return launchMode ;
            }

            // Returns the live map itself, so changes made by the caller show up in later reads.
            @Override
            public Map<String, String> getVariables() {
                return variables;
            }

            @Override
            public String getConfiguration() {
                return configuration ;
            }

            @Override
            public boolean isSynch() {
                return synch ;
            }

            @Override
            public String getRepository() {
                return repository ;
            }            
        };
    }

}
