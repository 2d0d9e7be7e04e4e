/*
 * Groups scenes, each with its own tags, and holds a separate list of scenes outside any group.
 * has_group is an integer flag.
 */
package com.melmerio.assessment.business.module.search.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SceneGroup {
    @Expose
    public List<Scene> scene_groups;
    @Expose
    public List<Scene> non_group_tags;
    @Expose
    public int has_group;

    public static class Scene {
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public int type;
        @Expose
        public List<Tag> scene_tags;
        /**
         * True only when type is 2. Any other value, including 0 when absent, returns false.
         */
        public boolean isMulti() {
            return type == 2;
        }
    }

    public static class Tag {
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public Display display;

        public boolean isSelected;
    }

    /**
     * A code with a description attached to a tag.
     */
    public static class Display {
        @Expose
        public int code;
        @Expose
        public String desc;
    }
}
