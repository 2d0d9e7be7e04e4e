/*
 * Response model for the splash ad request; its annotation names ApiGsonParser as the parser. The
 * @Expose fields hold one splash Item with image and detail URLs, begin and end times, and a show
 * limit. Both toString methods print every field.
 */
package com.melmerio.assessment.business.module.ad;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXAdModule implements IProguardModel {

    @Expose
    public Item splash;

    @Override
    public String toString() {
        return "FXAdModule{" +
                "splash=" + splash +
                '}';
    }

    public static class Item implements IProguardModel {
        @Expose
        public int id;
        @Expose
        public String image_url;
        @Expose
        public String detail_url;
        @Expose
        public long begin_time;
        @Expose
        public long end_time;
        @Expose
        public int limit_show;

        @Override
        public String toString() {
            return "Item{" +
                    "id=" + id +
                    ", image_url='" + image_url + '\'' +
                    ", detail_url='" + detail_url + '\'' +
                    ", begin_time=" + begin_time +
                    ", end_time=" + end_time +
                    ", limit_show=" + limit_show +
                    '}';
        }
    }
}
