/*
 * Pairs a pSessionId string with one VariableDto under @JsonTypeElement, through accessors whose
 * names keep the field's lowercase p.
 */
package com.zenriza.engine.core.rest.dto.execute;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

@JsonTypeElement
public class VariableActionDto {
    private String pSessionId;
    private VariableDto variable;
    
    public String getpSessionId() {
        return pSessionId;
    }
    public void setpSessionId(String pSessionId) {
        this.pSessionId = pSessionId;
    }
    public VariableDto getVariable() {
        return variable;
    }
    public void setVariable(VariableDto variable) {
        this.variable = variable;
    }
}
