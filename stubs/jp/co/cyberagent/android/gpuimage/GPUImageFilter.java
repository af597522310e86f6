// Stand-in for GPUImage's base filter: a colour matrix, left as is (no change).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

	final ColorMatrix matrix = new ColorMatrix();
}
