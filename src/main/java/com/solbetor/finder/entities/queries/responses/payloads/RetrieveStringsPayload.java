package com.solbetor.finder.entities.queries.responses.payloads;

public class RetrieveStringsPayload extends BasePayload
{
}
