package com.melmerio.assessment.service.picker;

import android.content.Intent;

import java.util.List;

/**
 * Builds picker launch arguments and reads the chosen image paths from the result.
 */
public interface PickerService {

    List<String> getImagePaths(Intent data);

    PickerServiceImpl.PickerBuilder newBuilder();


}
