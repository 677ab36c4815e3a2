/*
 * Holds the text output of a single command and an optional numeric return code.
 */
package com.zenriza.engine.core.rest.dto.admin;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

@JsonTypeElement
public class CommandResultDto {
    private String singleResult;
    private Integer lastExecutionDeliveryReturnCode;

    public String getSingleResult() {
        return singleResult;
    }

    public void setSingleResult(String singleResult) {
        this.singleResult = singleResult;
    }

    public Integer getLastExecutionDeliveryReturnCode() {
        return lastExecutionDeliveryReturnCode;
    }

    /**
     * Takes a primitive int, so once the code is set it cannot go back to null; until this is
     * called the getter returns null.
     */
    public void setLastExecutionDeliveryReturnCode(int lastExecutionDeliveryReturnCode) {
        this.lastExecutionDeliveryReturnCode = lastExecutionDeliveryReturnCode;
    }
}
