/*
 * Describes the barcode search reply, which ApiGsonParser parses, and lets it travel between
 * screens. Response is written to and read from a Parcel field by field, and its related projects
 * go through Java serialization as one whole list.
 */
package com.melmerio.assessment.business.module.barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public interface FXBarcodeModel extends IProguardModel {

    /**
     * The product found for a barcode, with the projects that test its kind. An empty name means
     * nothing was found; survey_url then leads to the form asking for it. Parcelable, so
     * FXContentFragment gets it in its arguments.
     */
    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response implements Parcelable {
        @Expose
        public String brand_name;
        @Expose
        public String name;
        @Expose
        public String image_url;
        @Expose
        public String survey_url;
        @Expose
        public ArrayList<Project> related_projects;

        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            @SuppressWarnings("unchecked")
            public Response createFromParcel(Parcel in) {
                // Reads the fields in exactly the order writeToParcel writes them; changing one
                // order without the other mixes up the strings.
                Response response = new Response();
                response.brand_name = in.readString();
                response.name = in.readString();
                response.image_url = in.readString();
                response.survey_url = in.readString();
                // The unchecked cast holds because writeToParcel stores an ArrayList of Project,
                // or null when the list was null.
                response.related_projects = (ArrayList<Project>) in.readSerializable();
                return response;
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };

        @Override
        public int describeContents() {
            // Holds no file descriptors, so no special content flags.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brand_name);
            dest.writeString(name);
            dest.writeString(image_url);
            dest.writeString(survey_url);
            // Works because ArrayList and Project are Serializable; adding a field of a
            // non-serializable type to Project would make this write fail.
            dest.writeSerializable(related_projects);
        }
    }

    /**
     * Serializable so the whole list can travel inside a parcelled Response.
     */
    class Project implements Serializable {
        @Expose
        public String category_id;
        @Expose
        public String category_name;
        @Expose
        public String image_url;
    }
}
