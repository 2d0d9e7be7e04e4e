/*
 * Declares the image picker's two operations: reading selected paths from a result Intent and
 * starting a PickerBuilder for the launch options. Each default method forwards to one of them, so
 * the aliases carry no behavior of their own.
 */
package com.melmerio.assessment.service.picker;

import android.content.Intent;

import java.util.List;

public interface PickerService {

    List<String> getImagePaths(Intent data);

    PickerServiceImpl.PickerBuilder newBuilder();

    /**
     * Returns null, not an empty list, when the Intent is null or lacks the imgs extra, as
     * PickerServiceImpl does.
     */
    default List<String> getSelectedImages(Intent data) {
        return getImagePaths(data);
    }

    default List<String> getSelectedPaths(Intent data) {
        return getImagePaths(data);
    }

    default List<String> parseResult(Intent data) {
        return getImagePaths(data);
    }

    default PickerServiceImpl.PickerBuilder newImageOptions() {
        return newBuilder();
    }

    default PickerServiceImpl.PickerBuilder newRequest() {
        return newBuilder();
    }

    default PickerServiceImpl.PickerBuilder newImagePickBuilder() {
        return newBuilder();
    }

    default PickerServiceImpl.PickerBuilder createPickerOptions() {
        return newBuilder();
    }

    default PickerServiceImpl.PickerBuilder newOptionsBuilder() {
        return newBuilder();
    }

    default PickerServiceImpl.PickerBuilder newPickerBuilder() {
        return newBuilder();
    }

}
