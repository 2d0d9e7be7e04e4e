package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.model.IProguardModel;

/**
 * 分割线Model
 *
 */
public class DividerModel  implements MultiItemEntity, IProguardModel {
    /**
     * 分割线颜色
     */
    public int color = 0xFFE7E7E7;
    /**
     * 分割线高度
     */
    public int height = 1;
    /**
     * 左侧留白
     */
    public int paddingLeft = 0;
    /**
     * 右侧侧留白
     */
    public int paddingRight = 0;

    /**
     * 构造函数
     *
     * @param color 颜色
     * @param height 高度
     * @param paddingLeft 左侧留白
     * @param paddingRight 右侧留白
     */
    public DividerModel(int height,int color, int paddingLeft, int paddingRight) {
        // Height comes before color here. Both are int, so swapping them still compiles but yields
        // the wrong divider.
        super();
        // Every constructor ends up here, so the field initializers above are always overwritten.
        this.color = color;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }
    /**
     * 构造函数
     */
    public DividerModel() {
        // Chains to height 1, color 0xFFE7E7E7 and zero padding, matching the field defaults.
        this(1);
    }
    /**
     * 构造函数
     * @param height 高度
     */
    public DividerModel(int height) {
        this(height,0xFFE7E7E7);
    }
    /**
     * 构造函数
     * @param height 高度
     * @param color 颜色
     */
    public DividerModel(int height,int color) {
        this(height,color, 0,0);
    }
    /**
     * 构造函数
     * @param height 高度
     * @param color 颜色
     * @param paddingLeft 左侧留白
     */
    public DividerModel(int height,int color, int paddingLeft) {
        this(height,color, paddingLeft,0);
    }

    @Override
    public int getItemType() {
        // The multi-item adapter picks this row's layout by this value. It must not clash with
        // other item types in the same list.
        return 2017;
    }
}
