package com.norsarel.conveniencego.responses;

/**
 * The result that Congo.register gives to the host's RegisterResponse.
 */
public class CongoSDKRegistrationResponse {

    /**
     * Fixed at construction: a response carries one status for its whole life.
     */
    private final CongoResponseStatus.CongoResponse status;

    public CongoSDKRegistrationResponse(CongoResponseStatus.CongoResponse status) {
        this.status = status;
    }

    public CongoResponseStatus.CongoResponse getStatus() {
        return status;
    }
}
