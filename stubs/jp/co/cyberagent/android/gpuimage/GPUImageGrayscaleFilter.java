// Stand-in for GPUImage's grayscale filter: the picture's luminance, as a colour matrix.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

	public GPUImageGrayscaleFilter() {
		matrix.setSaturation(0);
	}
}
