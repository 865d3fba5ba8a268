/*
 * Turns a JSON response text into a Company, failing with CongoException.
 */
package com.norsarel.conveniencego.congo.parser;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;

public interface ICongoParser
{
    Company parseCompany(String jsonResponse) throws CongoException;
}
