// Stand-in for GPUImage's filter group: its filters' colour matrices, applied in the order added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

	private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

	public void addFilter(GPUImageFilter filter) {
		filters.add(filter);
		matrix.postConcat(filter.matrix);
	}

	public List<GPUImageFilter> getFilters() {
		return filters;
	}
}
