/*
 * Declares a bind over one bound object and a raw Map of bound actions; implementations toggle
 * active and killing flags, take fetch notifications, and may throw from clear and
 * verifConsommation.
 */
package com.zenriza.engine.core;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.util.Map;

public interface IActionBind {
    Map getLstBindedActions();

    void addBindedObject(Object bindedObject);

    void setBindActif(boolean actif);

    void notifyFetch();

    String getBindType();

    void clear() throws Exception;

    void modifyConsummation(String name, int consummation);

    Object getBindedObject();

    int verifConsommation() throws EngineExceptionI, InterruptedException;

    void setBindKilling(boolean killing);

    void reset();
}
