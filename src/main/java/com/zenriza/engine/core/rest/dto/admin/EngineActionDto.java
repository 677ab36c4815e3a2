/*
 * Wraps one engine action (build, start or stop), resolved from its text name when it is built
 * from a string.
 */
package com.zenriza.engine.core.rest.dto.admin;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

@JsonTypeElement
public class EngineActionDto {

    public static enum ENGINE_ACTION {
        BUILD("build"), START("start"), STOP("stop");
        public String cmd;

        ENGINE_ACTION(String cmd) {
            this.cmd = cmd;
        }

        /**
         * Matches case-insensitively, so "Start" yields START; an unknown or null name yields null
         * instead of throwing.
         */
        static ENGINE_ACTION getEnum(String action) {
            for (ENGINE_ACTION e : values()) {
                if (e.cmd.equalsIgnoreCase(action)) return e;
            }
            return null;
        }
    }

    private ENGINE_ACTION action;

    public EngineActionDto() {
    }

    public EngineActionDto(String command) {
        this.action = ENGINE_ACTION.getEnum(command);
    }


    public ENGINE_ACTION getAction() {
        return action;
    }

    public void setAction(ENGINE_ACTION action) {
        this.action = action;
    }
}
