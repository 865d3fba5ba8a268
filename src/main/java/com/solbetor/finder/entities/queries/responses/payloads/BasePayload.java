/*
 * Common root of all payloads, Serializable with a fixed version id.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import java.io.Serializable;

public class BasePayload implements Serializable
{
	private static final long serialVersionUID = 1L;
}
