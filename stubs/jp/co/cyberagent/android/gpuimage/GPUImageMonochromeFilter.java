// Stand-in for GPUImage's monochrome filter, as a colour matrix: the picture turned grey by the
// intensity, then tinted by the colour.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageMonochromeFilter extends GPUImageFilter {

	public GPUImageMonochromeFilter(float intensity, float[] color) {
		matrix.setSaturation(1 - intensity);
		ColorMatrix tint = new ColorMatrix();
		tint.setScale(1 - intensity + intensity * color[0], 1 - intensity + intensity * color[1],
				1 - intensity + intensity * color[2], 1);
		matrix.postConcat(tint);
	}
}
