/*
 * Reads its payload as MobileAppConfigurations, the type that InitPayload extends.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;

public class ConfigurationsResponse extends BaseResponse<MobileAppConfigurations>
{
}
