package com.melmerio.assessment.base.adapter.recycler.dataset;

/**
 * The data set a GroupedRecyclerAdapter starts with.
 */
public class DataSetGroup<G, C> extends GroupedDataSet<G, C> {
}
