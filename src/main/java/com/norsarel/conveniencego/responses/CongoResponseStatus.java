package com.norsarel.conveniencego.responses;

/**
 * Outcome codes handed to the host's callbacks.
 */
public class CongoResponseStatus {

    /**
     * The status that responses carry, registration included.
     */
    public enum CongoResponse {
        Success, SDKNotRegistered
    }
}
