/*
 * Gives the app static access to its Application, its services and a main-thread handler. Every
 * service getter forwards to ServiceHolder, and several names are aliases for the same getter,
 * such as getContext for getApplication, and getConfigService and getAppConfigService for
 * getMediaService. ServiceHolder keeps one static field per service; each service getter, but not
 * getApplication, calls register on the implementation class when its field is null and then
 * returns the field. The application must be set through setApplication before getApplication or
 * getContext return anything but null.
 */
package com.melmerio.assessment.service;

import android.os.Handler;
import android.os.Looper;

import com.melmerio.assessment.application.AssessmentApplication;
import com.melmerio.assessment.service.account.UserSession;
import com.melmerio.assessment.service.account.UserSessionImpl;
import com.melmerio.assessment.service.camera.CameraService;
import com.melmerio.assessment.service.camera.CameraServiceImpl;
import com.melmerio.assessment.service.picker.PickerService;
import com.melmerio.assessment.service.picker.PickerServiceImpl;
import com.melmerio.assessment.service.config.AppConfigService;
import com.melmerio.assessment.service.config.AppConfigServiceImpl;
import com.melmerio.assessment.service.http.HttpService;
import com.melmerio.assessment.service.http.HttpServiceImpl;
import com.melmerio.assessment.service.image.ImageConfig;
import com.melmerio.assessment.service.image.ImageConfigImpl;
import com.melmerio.assessment.service.image.ImageUploadApi;
import com.melmerio.assessment.service.image.ImageUploader;

/**
 * APP服务定位器
 */
public class ServiceLocator {
    /**
     * Bound to the main looper when the class loads, so every runnable posted through this class
     * runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance, so callers must keep the
        // object they passed to postDelayed.
        mainHandler.removeCallbacks(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }


    /**
     * 获取Application
     */
    public static AssessmentApplication getApplication() {
        return ServiceHolder.getApplication();
    }

    /**
     * Alias of getApplication; it returns the same application object.
     */
    public static AssessmentApplication getContext() {
        return getApplication();
    }

    /**
     * 获取user服务
     */
    public static PickerService getUserService() {
        return ServiceHolder.getUserService();
    }

    /**
     * Alias that returns the same object as getUserService, including its lazy registration.
     */
    public static PickerService getImagePickerService() {
        return getUserService();
    }

    /**
     * 获取本地网络通信信息服务
     */
    public static UserSession getNetworkService() {
        return ServiceHolder.getNetworkService();
    }

    /**
     * Alias of getNetworkService, so it triggers the same UserSessionImpl registration when
     * nothing is set.
     */
    public static UserSession getAccountService() {
        return getNetworkService();
    }

    /**
     * 获取本地存储服务
     */
    public static CameraService getStorageService() {
        return ServiceHolder.getStorageService();
    }

    /**
     * 获得图片缓存基础接口
     */
    public static ImageConfig getImageCache() {
        return ServiceHolder.getImageCache();
    }

    /**
     * getImageConfig and getInstance are both aliases of getImageCache and return the same object.
     */
    public static ImageConfig getImageConfig() {
        return getImageCache();
    }

    public static ImageConfig getInstance() {
        return getImageCache();
    }

    /**
     * 获取图片上传的接口
     */
    public static ImageUploadApi getImageService() {
        return ServiceHolder.getImageService();
    }

    public static HttpService getHttpService() {
        return ServiceHolder.getHttpService();
    }

    /**
     * Alias of getHttpService; both end in the holder's private getter, which is backed by
     * HttpServiceImpl registration.
     */
    public static HttpService getRequestService() {
        return getHttpService();
    }

    public static AppConfigService getMediaService() {
        return ServiceHolder.getMediaService();
    }

    /**
     * getConfigService and getAppConfigService both return whatever getMediaService returns.
     */
    public static AppConfigService getConfigService() {
        return getMediaService();
    }

    public static AppConfigService getAppConfigService() {
        return getMediaService();
    }

    //服务内部用于寻找具体实现类的占位符
    public static class ServiceHolder {
        //Application
        private static AssessmentApplication application;

        //user服务
        private static PickerService userService;

        //本地多媒体服务
        private static AppConfigService mediaService;

        //本地网络通信信息服务
        private static UserSession networkService;

        //本地实用文件管理服务
        private static CameraService storageService;

        //http请求服务
        private static HttpService httpService;

        //图片缓存基础接口
        private static ImageConfig imageCache;

        //图片上传的接口
        private static ImageUploadApi imageService;

        /**
         * No self-registration here: the value stays null until setApplication has been called.
         */
        public static AssessmentApplication getApplication() {
            return application;
        }

        public static void setApplication(AssessmentApplication application) {
            // Each setter replaces any earlier value, including one stored during lazy
            // registration.
            ServiceHolder.application = application;
        }

        public static void setUserService(PickerService userServiceParam) {
            userService = userServiceParam;
        }

        //userService未准备好时会自注册
        public static PickerService getUserService() {
            if (userService == null) {
                // The field is read again after register returns, so the result is non-null only
                // if that call set it; once the field is set, later calls skip register.
                PickerServiceImpl.register();
            }
            return userService;
        }

        public static void setImageCache(ImageConfig imageCacheParam) {
            imageCache = imageCacheParam;
        }

        //imageCache未准备好时会自注册
        public static ImageConfig getImageCache() {
            if (imageCache == null) {
                ImageConfigImpl.register();
            }
            return imageCache;
        }

        public static void setImageService(ImageUploadApi imageServiceParam) {
            imageService = imageServiceParam;
        }

        //imageService未准备好时会自注册
        public static ImageUploadApi getImageService() {
            if (imageService == null) {
                ImageUploader.register();
            }
            return imageService;
        }

        public static void setNetworkService(UserSession networkServiceParam) {
            networkService = networkServiceParam;
        }

        //networkService未准备好时会自注册
        public static UserSession getNetworkService() {
            if (networkService == null) {
                UserSessionImpl.register();
            }
            return networkService;
        }

        public static void setStorageService(CameraService storageServiceParam) {
            storageService = storageServiceParam;
        }

        //storageService未准备好时会自注册
        public static CameraService getStorageService() {
            if (storageService == null) {
                CameraServiceImpl.register();
            }
            return storageService;
        }

        public static void setMediaService(AppConfigService mediaServiceParam) {
            mediaService = mediaServiceParam;
        }

        public static AppConfigService getMediaService() {
            if (mediaService == null) {
                AppConfigServiceImpl.register();
            }
            return mediaService;
        }

        public static void setHttpService(HttpService httpServiceParam) {
            httpService = httpServiceParam;
        }

        /**
         * Private, yet ServiceLocator.getHttpService can call it because an enclosing class may
         * use the private members of its nested class; other classes reach this service only
         * through ServiceLocator.
         */
        private static HttpService getHttpService() {
            if (httpService == null) {
                HttpServiceImpl.register();
            }
            return httpService;
        }
    }

}
