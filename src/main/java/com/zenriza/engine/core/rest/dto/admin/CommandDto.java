/*
 * Carries one command line, a list of disabled command names and a list of roles, and is
 * serialized as a JSON type element. The is...Disabled checks look for the fixed names held in
 * DISABLE_COMMAND inside the disabled list. They report false whenever that list is null or empty.
 */
package com.zenriza.engine.core.rest.dto.admin;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

import java.util.ArrayList;
import java.util.List;

@JsonTypeElement
public class CommandDto {

    /**
     * Each constant's cmd is the exact lowercase text that is looked for in disableCommands.
     */
    public static enum DISABLE_COMMAND {
        EXIT("exit"),
        CONNECT("connect"),
        PUT("put");
        public String cmd;

        DISABLE_COMMAND(String cmd) {
            this.cmd = cmd;
        }
    }



    private String singleCommand;
    /**
     * Starts as an empty list, but the setter may replace it with null, which the checks treat as
     * nothing disabled.
     */
    private List<String> disableCommands = new ArrayList<>();
    private List<String> roles = new ArrayList<>();

    public String getSingleCommand() {
        return singleCommand;
    }

    public void setSingleCommand(String singleCommand) {
        this.singleCommand = singleCommand;
    }

    /**
     * Returns the live list rather than a copy, so callers that add names change what the checks
     * see.
     */
    public List<String> getDisableCommands() {
        return disableCommands;
    }

    public void setDisableCommands(List<String> disableCommands) {
        this.disableCommands = disableCommands;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Matching is done with List.contains, so it is case-sensitive: "exit" in the list disables
     * exit, but "EXIT" does not.
     */
    private boolean isCommandDisabled(DISABLE_COMMAND cmd){
        if (disableCommands == null || disableCommands.isEmpty())return false;
        return disableCommands.contains(cmd.cmd);
    }
    public boolean isExitDisabled(){
        return isCommandDisabled(DISABLE_COMMAND.EXIT);
    }
    public boolean isPutDisabled(){
        return isCommandDisabled(DISABLE_COMMAND.PUT);
    }
    public boolean isConnectDisabled(){
        return isCommandDisabled(DISABLE_COMMAND.CONNECT);
    }
}
