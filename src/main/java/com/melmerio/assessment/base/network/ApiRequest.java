package com.melmerio.assessment.base.network;

/** API request information, including requested url, http method,
 *  http headers, http params and also signed flag.
 *
 */
public class ApiRequest extends BaseRequestParams {
    /**
     * whether the request needs to be signed
     */
    private boolean signed = false;
    private boolean cacheable = false;
    /**
     * api version
     */
    private String version;
    private String extra;

    /**
     * @param url request url
     */
    public ApiRequest(String url) {
        // Always POST through the one-argument super constructor; signed starts false.
        super(url);
    }

    /**
     * executeWithOptions always sets this to true.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean isSigned() {
        return this.signed;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtra() {
        return extra;
    }

}
