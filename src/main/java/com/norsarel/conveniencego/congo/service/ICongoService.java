/*
 * Declares the three content-server lookups. Each takes the caller's user agent and a sequence
 * number, and reports failure as a CongoException instead of returning null.
 */
package com.norsarel.conveniencego.congo.service;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;

import java.io.InputStream;

/**
 * The SDK's content server: company settings, the store menu and content files.
 */
public interface ICongoService {

	Company getCompanyInfo(String companyCode, String appId, String platform, String appVersion,
			String sdkVersion, String userAgent, String sequenceNumber) throws CongoException;

	/**
	 * Returns the store's menu as an unparsed stream rather than a model object, so the caller
	 * does the reading.
	 */
	InputStream getMenuConfiguration(String storeKey, String userAgent, String sequenceNumber)
			throws CongoException;

	ContentMetaData getContent(String companyCode, String contentKey, String userAgent,
			String sequenceNumber) throws CongoException;
}
