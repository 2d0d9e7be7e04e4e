/*
 * Field-less response model that is marked to be parsed with ApiGsonParser; the settings screen
 * builds its rows without a request, so there is nothing for it to hold.
 */
package com.melmerio.assessment.business.module.setting;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXSettingModel implements IProguardModel {
}
