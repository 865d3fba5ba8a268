package com.norsarel.conveniencego.congo.service;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.parser.CongoParserImpl;
import com.norsarel.conveniencego.congo.parser.ICongoParser;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class CongoServiceImpl implements ICongoService {

	private CongoLog logger = CongoLog.getInstance();

	private String baseUrl;
	private ICongoParser parser;

	private String apiPath = "/api/Mobile/";
	private String host;

	private final String TAG = CongoServiceImpl.class.getName();

	/*
	 * Constructor with base URL ending in slash
	 */
	public CongoServiceImpl(String baseUrl) {
		this.baseUrl = baseUrl;
		this.parser = new CongoParserImpl();
	}
	
	/*
	 * CongoServiceImpl constructor with base url, and api url to override the default '/api/Mobile/' path
	 */
	public CongoServiceImpl(String baseUrl, String apiPath) {
		this(baseUrl);
		this.apiPath = apiPath;
	}

	/*
	 * Constructor including a value for the Host request header
	 */
	public CongoServiceImpl(String baseUrl, String apiPath, String host) {
		this(baseUrl, apiPath);
		this.host = host;
	}


	/**
	 * Builds service URL by appending controller
	 * destination and query parameters to base URL.
	 *
	 * @param path the action destination
	 * @param params the uri parameters to be appended to the URL.
	 * @return the fully-formed URL, or the base URL when no parameters are given
	 */
	private String buildUrl(String path, List<NameValuePair> params) {
		// Both branches assign result, so the null initializer is never returned.
		String result = null;
		// if a listing of name value pairs were provided ...
		if (params != null && !params.isEmpty()) {
			String query = URLEncodedUtils.format(params, "utf-8");
			result = baseUrl + apiPath + path + "?" + query;
		} else {
			// With no parameters the result is baseUrl alone, without apiPath or path. Every
			// caller in this class adds at least one pair, so this branch is never taken from
			// here.
			result = baseUrl;
		}
		return result;
	}


	/**
	 * Executes the HTTP request after setting necessary HTTP headers and
	 * initializing the HttpClient.
	 *
	 * @param httpRequest the request to be executed
	 * @param userAgent prefix for the user agent sent with the request
	 * @param json whether the function is expecting a json response
	 * @return the HTTP response
	 *
	 * @throws ClientProtocolException for HTTP protocol errors
	 * @throws IOException for transport errors
	 */
	private HttpResponse execute(HttpUriRequest httpRequest, String userAgent, boolean json)
			throws ClientProtocolException, IOException {
		// JSON requests also send a Content-type header even though every request here is a GET.
		// Non-JSON requests only set Accept.
		if (json) {
			httpRequest.addHeader("Accept", "application/json");
			httpRequest.addHeader("Content-type", "application/json");
		} else {
			httpRequest.addHeader("Accept", "application/xml");
		}
		httpRequest.addHeader("Cache-Control", "no-cache");
		// The Host header is added only when the three-argument constructor supplied one.
		// Otherwise the client derives it from the URL.
		if (host != null) {
			httpRequest.addHeader("Host", host);
		}
		
		// A new client and parameter set is built for every call, so no connection or cookie state
		// carries over between requests.
		final BasicHttpParams params = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		// set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, 30000);
		
		HttpClient client = new DefaultHttpClient(params);
		// The user agent is the caller's prefix followed directly by the platform's http.agent
		// property, with no separator between them. A null prefix or property becomes the text
		// "null".
		client.getParams().setParameter("http.useragent", userAgent + System.getProperty("http.agent"));
		// The caller owns the returned response and must read or close its entity. This method
		// does not release it.
		return client.execute(httpRequest);
	}

	@Override
	public Company getCompanyInfo(String companyCode,
			String appId, String platform,
			String appVersion, String sdkVersion, String userAgent, String sequenceNumber)
					throws CongoException {		
		logger.enter(TAG);

		// Only companyCode is checked. The other values may be null and are still sent as
		// parameters.
		if (companyCode == null || companyCode.equals("")) {
			throw new CongoException("Required params: companyCode");
		}

		Company company = null;

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();

			// add required params
			params.add(new BasicNameValuePair("Company", companyCode));
			// add optional params
			params.add(new BasicNameValuePair("AppID", appId));
			params.add(new BasicNameValuePair("Platform", platform));
			params.add(new BasicNameValuePair("AppVersion", appVersion));
			params.add(new BasicNameValuePair("SDKVersion", sdkVersion));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));

			String url = buildUrl("GetCompanyInfo", params);
			HttpUriRequest httpRequest = new HttpGet(url);

			logger.debug2(TAG, "url: " + baseUrl);
			logger.debug2(TAG, "uri: " + apiPath);
			logger.debug2(TAG, "serviceURL: " + url);

			HttpResponse httpResponse = execute(httpRequest, userAgent, true);
			// Any status other than 200, including other 2xx and 3xx codes, is reported as a
			// CongoException before the body is read.
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new CongoException("HTTP error: " + httpResponse.getStatusLine().toString());
			}

            // The whole body is read into memory as a string before parsing.
            final String body = EntityUtils.toString(httpResponse.getEntity());
			company = parser.parseCompany(body);

            // set the company code from the request
            company.setId(companyCode);

		} catch (CongoException ex) {
			throw ex;
		} catch (Exception e) {
			// not our own exception... repackage
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		} finally {
			logger.exit(TAG);
		}
		return company;
	}

	@Override
    public InputStream getMenuConfiguration(String storeKey, String userAgent, String sequenceNumber) throws CongoException {
        // An empty storeKey is allowed here, unlike companyCode in the other methods.
        if (storeKey == null) {
            throw new CongoException("Required params: storeKey");
        }
        try {
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            // add required params
            params.add(new BasicNameValuePair("StoreKey", storeKey));
            // add optional params
            params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));

            String url = buildUrl("GetMenuConfiguration", params);
            HttpUriRequest httpRequest = new HttpGet(url);

            // Passing false requests XML.
            HttpResponse httpResponse = execute(httpRequest, userAgent, false);
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                throw new CongoException("HTTP error: " + httpResponse.getStatusLine().toString());
            }

            // The returned stream is live network content, and the caller must close it. The
            // client is not otherwise released.
            if (httpResponse != null && httpResponse.getEntity() != null) {
                    return httpResponse.getEntity().getContent();
            }
            else
                throw new CongoException("HttpResponse or entity ended up being null");
        }
        catch (CongoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new CongoException(ex, ResultCode.SERVICE_ERROR);
        }
    }

	@Override
	public ContentMetaData getContent(String companyCode,
			String contentKey, String userAgent, String sequenceNumber) throws CongoException {

		logger.enter(TAG);
		
		// These parameters are passed to the warn level, but every CongoLog method except
		// debugDiagnostics does nothing.
		logger.warn(TAG,
				"company = " + companyCode + ", " +
						"suffix = " + contentKey + ", " +
						"versionString = " + userAgent + ", " +
						"sequenceNumber = " + sequenceNumber);
			
		// Both the company and the content key must be non-null and non-empty before any request
		// is made.
		if (		
			companyCode == null || companyCode.equals("") ||
			contentKey == null || contentKey.equals("") ) {
			throw new CongoException("Required params: companyCode, contentKey");
		}		
		
		HttpResponse httpResponse = null;
		ContentMetaData metaData = null;
		
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			
			// add required params
			params.add(new BasicNameValuePair("Company", companyCode));
			params.add(new BasicNameValuePair("ContentKey", contentKey));
			
			// add optional params
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			
			String url = buildUrl("GetContent", params);
			HttpUriRequest httpRequest = new HttpGet(url);
			logger.debug2(TAG, "URL = " + url);

			httpResponse = execute(httpRequest, userAgent, false);

			// Headers are captured before the status check so that failed responses could still be
			// logged in full.
			Header[] headers = httpResponse.getAllHeaders();
	        
	        // The response is a proxy class on Java 9+, whose fields refuse reflection.
	        logger.debug2(TAG, "httpResponse = " + httpResponse);
	        logger.debug2(TAG, "headers = " + ToStringBuilder.reflectionToString(headers));
	        
	        if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new CongoException("HTTP error: " + httpResponse.getStatusLine().toString());
			}
	        
	        HttpEntity entity = httpResponse.getEntity();
	        if ( entity == null ) {
	        	throw new CongoException("Null Entity", ResultCode.SERVICE_ERROR);
	        }

	        metaData = new ContentMetaData();
	        // The content stream stays open inside the metadata. Whoever consumes it must close
	        // it.
	        metaData.setContent(entity.getContent());

	        if ( headers != null || headers.length > 0 ) {
	        	logger.debug2(TAG, "Attepting to find Last-Modified Header");
	        	for ( Header header : headers ) {
		        	if ( StringUtils.equalsIgnoreCase(header.getName(), "Last-Modified") ) {
		        		logger.debug2(TAG, "Found Last-Modified header: " + header.getValue());
		        		// A Last-Modified value that cannot be used is only logged, so the content
		        		// is still returned without a modification date.
		        		try {
			        		metaData.setLastModified(header.getValue());
		        		} catch ( Exception ex ) {
		        			logger.error(TAG, "Error parsing date", ex);
		        			// intentionally not rethrowing
		        		}
		        		// Only the first matching header is used.
		        		break;
		        	}
		        }
	        }
	        
	        logger.debug2(TAG, "metaData = " + ToStringBuilder.reflectionToString(metaData));
		} catch (CongoException ex) {
			logger.error(TAG, "Error", ex);
			throw ex;
		}
		catch (Exception e) {
			// not our own exception... repackage
			logger.error(TAG, "Error", e);
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		} finally {
			// exit runs on both the success path and the failure path.
			logger.exit(TAG);
		}
		
		return metaData;
	}

}
