/*
 * BaseRequest whose encryption hands the bytes to SafeUtil together with the app context and the
 * kid param. setKid must therefore run before the flag call that triggers encoding.
 */
package com.fenvolin.android.network.kdnetadapter.request;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.android.network.request.RequestType;
import com.fenvolin.android.network.kdnetadapter.monitor.ConfigProvider;

@RequestType(SafeRequest.class)
public class SafeRequest extends BaseRequest {

    /**
     * Stores the key id as the kid param, which encrypt reads at encoding time.
     */
    public SafeRequest setKid(String encodeKey) {
        // kid
        this.params.put("kid", encodeKey);
        return this;
    }

    public String getKid() {
        String kid = params.get("kid");
        if (kid == null){
            kid = null;
        }
        return kid;
    }

    @Override
    public String encrypt(byte[] source) {
        // Null when no kid was set.
        String kid = getKid();
        return SafeUtil.encrypt(ConfigProvider.getContext(), source, kid);
    }

}
