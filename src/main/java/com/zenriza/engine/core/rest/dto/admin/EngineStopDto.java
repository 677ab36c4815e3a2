/*
 * Describes how to stop the engine as a type (stop or restart) plus a mode (immediate, after the
 * current session, or wait). It can be built from a boolean or from a loose parameter map. In the
 * map, numeric codes take priority over boolean flags.
 */
package com.zenriza.engine.core.rest.dto.admin;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

import java.util.Map;

/**
 * DTO to stop server
 */
@JsonTypeElement
public class EngineStopDto {

    /**
     * The numeric codes 0, 1 and 2 are what an Integer under the map key "mode" is matched
     * against.
     */
    public static enum ENGINE_ACTION_MODE {
        IMMEDIATE(0), CURRENT_SESSION(1), WAIT(2);
        public int mode;

        ENGINE_ACTION_MODE(int mode) {
            this.mode = mode;
        }

        /**
         * A code outside 0..2 returns null, which leaves mode null.
         */
        static ENGINE_ACTION_MODE getEnum(int t) {
            for (ENGINE_ACTION_MODE e : values()) {
                if (e.mode == t) return e;
            }
            return null;
        }
    }

    public static enum ENGINE_ACTION_TYPE {
        STOP(0), RESTART(1);
        public int type;

        ENGINE_ACTION_TYPE(int type) {
            this.type = type;
        }

        /**
         * An unknown type code returns null in the same way, leaving type null.
         */
        static ENGINE_ACTION_TYPE getEnum(int t) {
            for (ENGINE_ACTION_TYPE e : values()) {
                if (e.type == t) return e;
            }
            return null;
        }
    }

    private ENGINE_ACTION_MODE mode;
    private ENGINE_ACTION_TYPE type;

    public EngineStopDto() {
    }

    /**
     * Always builds a stop: true gives IMMEDIATE, false gives CURRENT_SESSION.
     */
    public EngineStopDto(boolean immediate) {
        setType(ENGINE_ACTION_TYPE.STOP);
        setMode(immediate ? ENGINE_ACTION_MODE.IMMEDIATE : ENGINE_ACTION_MODE.CURRENT_SESSION);
    }

    /**
     * Values are cast directly, so "mode" and "type" must be Integer and the three flags Boolean,
     * or a ClassCastException is thrown. An empty map yields STOP with CURRENT_SESSION.
     */
    public EngineStopDto(Map<String, Object> parameters) {
        Integer modeNumber = (Integer) parameters.get("mode");
        Integer typeNumber = (Integer) parameters.get("type");


        Boolean immediate = (Boolean) parameters.get("immediate");
        Boolean restart = (Boolean) parameters.get("restart");
        Boolean wait = (Boolean) parameters.get("wait");

        // An explicit type code wins over the restart flag; for example {type:1, restart:false}
        // gives RESTART.
        if (typeNumber != null) {
            type = ENGINE_ACTION_TYPE.getEnum(typeNumber);
        } else if (restart != null) {
            if (!restart) {
                type = ENGINE_ACTION_TYPE.STOP;
            } else {
                type = ENGINE_ACTION_TYPE.RESTART;
            }
        } else {
            type = ENGINE_ACTION_TYPE.STOP;
        }

        // The flags count only when no mode code is given. {immediate:true, wait:true} ends as
        // WAIT because the wait check runs last, while {mode:0, wait:true} stays IMMEDIATE.
        if (modeNumber != null)
            mode = ENGINE_ACTION_MODE.getEnum(modeNumber);
        else {
            if (immediate != null) {
                if (immediate) {
                    mode = ENGINE_ACTION_MODE.IMMEDIATE;
                } else {
                    mode = ENGINE_ACTION_MODE.CURRENT_SESSION;
                }
            } else {
                mode = ENGINE_ACTION_MODE.CURRENT_SESSION;
            }

            if (wait != null && wait) {
                mode = ENGINE_ACTION_MODE.WAIT;
            }
        }
    }



    public ENGINE_ACTION_MODE getMode() {
        return mode;
    }

    public void setMode(ENGINE_ACTION_MODE mode) {
        this.mode = mode;
    }

    public ENGINE_ACTION_TYPE getType() {
        return type;
    }

    public void setType(ENGINE_ACTION_TYPE type) {
        this.type = type;
    }


}
