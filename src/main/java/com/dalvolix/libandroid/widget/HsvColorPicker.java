package com.dalvolix.libandroid.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV color picker.
 * <p>
 * Hue and saturation is selected from a color wheel by tapping or sliding a finger along the wheel.
 * Value is selected by tapping or sliding a finger along the right half of the ring around the wheel. Listeners
 * can be registered to receive callbacks when color changes, see {@link ColorChangeListener}.
 */
public class HsvColorPicker extends View {

    private ColorChangeListener listener;
    /**
     * Hue in degrees 0 to 360, saturation and value 0 to 1. The initial value is white.
     */
    private float[] color = new float[]{0, 0, 1}; // El esquema de color HSV.
    
    private int outerInset; // 0% del ancho
    private int bitmapInset; // 5% del ancho
    private int ringWidth; // 10% del ancho
    private int wheelRadius;
    private int innerRadius;
    private int outerRadius;

    private Bitmap wheelBitmap;
    private Matrix rotation;

    private Paint wheelPaint;    // paint para la imagen de la rueda
    private Paint sweepPaint;    // paint para el degradado negro/color/blanco del valor
    private Paint fillPaint;     // paint para el medio anillo con el color actual
    
    private Paint indicatorPaint;
    private RectF outerRect;
    private RectF innerRect;
    private Path outerPath;
    private Path innerPath;
    
    private RectF thumbRect;
    private Paint thumbPaint;

    private Paint markerPaint;
    private Path markerPath;

    private int markerSize; // 4% del ancho
    
    public HsvColorPicker(Context context) {
        super(context);
        initPaints();
    }

    public HsvColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HsvColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Paints, paths and rects are built once here, so onDraw and onSizeChanged only reset or
     * refill them.
     */
    private void initPaints() {
       thumbPaint = new Paint();
       thumbPaint.setStyle(Paint.Style.STROKE);
       thumbPaint.setStrokeWidth(2);
       thumbPaint.setARGB(128, 0, 0, 0);

       indicatorPaint = new Paint();
       indicatorPaint.setStyle(Paint.Style.STROKE);
       indicatorPaint.setStrokeWidth(2);

       markerPaint = new Paint();

       wheelPaint = new Paint();
       wheelPaint.setAntiAlias(true);
       wheelPaint.setDither(true);

       sweepPaint = new Paint();
       sweepPaint.setAntiAlias(true);
       sweepPaint.setDither(true);

       fillPaint = new Paint();
       fillPaint.setAntiAlias(true);

       outerPath = new Path();
       innerPath = new Path();
       markerPath = new Path();

       outerRect = new RectF();
       innerRect = new RectF();
       thumbRect = new RectF();
    }

    /**
     * Registers the {@link ColorChangeListener} that will be called when the color changes.
     * 
     * @param l the listener
     */
    public final void setListener(ColorChangeListener l) {
      listener = l;
    }
    
    /**
     * Returns the HSV color currently displayed.
     * 
     * @return the color
     */
    public final float[] getColor() {
      // Returns a copy, so callers can't change the color without a redraw or a listener callback.
      return color.clone();
    }

    /**
     * Dibuja la rueda, los anillos y los indicadores del color actual.
     */
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
       // Needs onSizeChanged to have run first, because the wheel bitmap, the rotation matrix and
       // both ring paths are built there.
       final int cX = getWidth() / 2;
       final int cY = getHeight() / 2;

       // rueda de colores
       canvas.drawBitmap(wheelBitmap, cX - wheelRadius, cY - wheelRadius, null /* paint */);

       // medio anillo izquierdo con el color actual
       fillPaint.setColor(Color.HSVToColor(color));
       canvas.drawPath(outerPath, fillPaint);
       
       // medio anillo derecho con el degradado del valor
       final float[] colorSatOnly = new float[]{color[0], color[1], 1f};
       // Saturation is kept but value is forced to 1, so the right ring always shows black, the
       // full-brightness color and white, whatever the current value.
       final SweepGradient sweep = new SweepGradient(cX, cY, new int[]{Color.BLACK, Color.HSVToColor(colorSatOnly), Color.WHITE}, null);
       // Rotates the sweep 270 degrees about the centre, so it starts at 12 o'clock instead of 3
       // o'clock.
       sweep.setLocalMatrix(rotation);
       sweepPaint.setShader(sweep);
       canvas.drawPath(innerPath, sweepPaint);

       // marca del tono y la saturación en la rueda (círculo pequeño)
       final int thumbLeft;
       final int thumbTop;
       // The hue angle and saturation radius are negated to mirror the +180 added in onTouchEvent.
       // For example, hue 180 with saturation 1 puts the thumb at cX + wheelRadius, the right rim.
       final float x = (float) Math.toRadians(color[0]);
       final float y = color[1];
       thumbLeft = (int) ((-Math.cos(x) * y) * wheelRadius) + cX;
       thumbTop = (int)((-Math.sin(x) * y) * wheelRadius) + cY;
       
       // The thumb diameter is 7.5% of the wheel radius, so a radius of 124 gives about 9 px.
       final float thumbSize = (0.075f) * wheelRadius;
       final int l = (int) (thumbLeft - (thumbSize / 2));
       final int t = (int) (thumbTop - (thumbSize / 2));
       thumbRect.set(l, t, l + thumbSize, t + thumbSize);
       canvas.drawOval(thumbRect, thumbPaint);
       
       // indicador de nivel (la línea en el anillo del valor)
       indicatorPaint.setColor(Color.HSVToColor(new float[]{0, 0, 1f - color[2]}));
       // Value 0 maps to -PI/2 (top), 0.5 to 0 (3 o'clock) and 1 to PI/2 (bottom). This matches
       // the touch mapping in onTouchEvent.
       final double valueAngle = (color[2] - 0.5f) * Math.PI;
       final float valueInnerX = (float) Math.cos(valueAngle) * innerRadius;
       final float valueInnerY = (float) Math.sin(valueAngle) * innerRadius;
       final float valueOuterX = (float) Math.cos(valueAngle) * outerRadius;
       final float valueOuterY = (float) Math.sin(valueAngle) * outerRadius;
       canvas.drawLine(valueInnerX + cX, valueInnerY + cY, valueOuterX + cX, valueOuterY + cY, indicatorPaint);

       // markerSize is w*4/100 in integer math, so it is 0 for widths under 25 px and no arrow is
       // drawn.
       if (markerSize > 0) {
	       final double a0 = (color[2] - 0.5f) * Math.PI;
	       // dibuja la flecha del indicador de nivel fuera del anillo
	       
	       final int cxd = getWidth()/2;
	       final int cyd = getHeight()/2;
    	   // Each side of the arrow spreads PI/96 (1.875 degrees). The tip sits on the outer
    	   // radius and the base sits markerSize beyond it.
    	   final double dt = Math.PI / 96;
	       final double  a = a0, a1 = a+dt, a2 = a-dt;
	       final double xa = Math.cos(a) * outerRadius;
	       final double ya = Math.sin(a) * outerRadius;
	       final double xb = Math.cos(a1) * (outerRadius+markerSize);
	       final double yb = Math.sin(a1) * (outerRadius+markerSize);
	       final double xc = Math.cos(a2) * (outerRadius+markerSize); 
	       final double yc = Math.sin(a2) * (outerRadius+markerSize);

	       markerPath.reset();
	       markerPath.moveTo((float) xa + cxd, (float) ya + cyd);
	       markerPath.lineTo((float) xb + cxd, (float) yb + cyd);
	       markerPath.lineTo((float) xc + cxd, (float) yc + cyd);
	       // Returns to the tip so the STROKE pass draws a closed triangle.
	       markerPath.lineTo((float) cxd + (float) xa, (float) cyd + (float) ya);
	       
	       markerPaint.setColor(Color.HSVToColor(color));
	       markerPaint.setStyle(Paint.Style.FILL);
	       canvas.drawPath(markerPath, markerPaint);

	       markerPaint.setStyle(Paint.Style.STROKE);
	       markerPaint.setStrokeJoin(Paint.Join.ROUND);
	       markerPaint.setColor(Color.BLACK);
	       canvas.drawPath(markerPath, markerPaint);
       }

    }

    /**
     * Determina el tamaño de la rueda. Es una rueda para que la anchura y la altura sean siempre iguales.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       final int width = MeasureSpec.getSize(widthMeasureSpec);
       final int height = MeasureSpec.getSize(heightMeasureSpec);
       // The smallest of the two spec sizes makes the view square. The spec modes are not read.
       final int size = Math.min(width, height);
       setMeasuredDimension(size, size);
    }

    /**
     * Restaura el último estado guardado.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
       if (state instanceof Bundle) {
         final Bundle bundle = (Bundle) state;
         // The keys must match those written in onSaveInstanceState.
         color = bundle.getFloatArray("color");
         super.onRestoreInstanceState(bundle.getParcelable("super"));
       } else {
    	 super.onRestoreInstanceState(state);
       }
    }

    /**
     * Guarda el color HSV actual.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
       final Bundle bundle = new Bundle();
       bundle.putFloatArray("color", color);
       bundle.putParcelable("super", super.onSaveInstanceState());
       return bundle;
    }

    /**
     * Procesa el ajuste de tamaño para crear el mapa de bits de la rueda y los rectángulos.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       final int cX = w / 2;
       final int cY = h / 2;
       
       // These are integer percentages of the width. With w = 400: inset 20, marker 16, ring 40,
       // so outerRadius is 184, innerRadius 144 and wheelRadius 124.
       bitmapInset = (w * 5) / 100;
       outerInset = (w * 0) / 100;
       markerSize = (w * 4) / 100;
       ringWidth = (w * 10) / 100;

       // establecer las dimensiones de los círculos/rueda
       outerRadius = cX - outerInset - markerSize;
       innerRadius = outerRadius - ringWidth;
       wheelRadius = innerRadius - bitmapInset;

       // rectángulo de anillo exterior
       outerRect.set(
             cX - (outerRadius),
             cY - (outerRadius),
             cX + (outerRadius),
             cY + (outerRadius));

       // rectángulo del anillo interior
       innerRect.set(
             cX - (innerRadius),
             cY - (innerRadius), 
             cX + (innerRadius),
             cY + (innerRadius));

       // create the color wheel bitmap
       final int bitmapWidth = wheelRadius << 1;
       final int bitmapHeight = wheelRadius << 1;
       final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

       // aclarar el mapa de bits de la rueda de manera radial (blanco en el centro, tonos puros en el borde)
       final int[] wheelColors = new int[13];
       final float[] wheelHsv = new float[]{0f, 1f, 1f};
       for (int i=0; i<wheelColors.length; i++) {
    	   wheelHsv[0] = ((i*30) + 180) % 360;
    	   wheelColors[i] = Color.HSVToColor(wheelHsv);
       }
       wheelColors[12] = wheelColors[0];
       final SweepGradient sweep = new SweepGradient(bitmapWidth/2, bitmapHeight/2, wheelColors, null);
       // Opaque white at the centre fades to transparent at the rim. Drawn over the hues, this
       // gives saturation 0 in the middle and 1 at the edge.
       final RadialGradient radial = new RadialGradient(bitmapWidth/2, bitmapHeight/2, wheelRadius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
       final ComposeShader shader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
       wheelPaint.setShader(shader);

       final Canvas wheelCanvas = new Canvas(bitmap);
       wheelCanvas.drawCircle(bitmapWidth/2, bitmapHeight/2, wheelRadius, wheelPaint);

       wheelBitmap = bitmap;

       // making rotation matrix for the value sweep gradient
       rotation = new Matrix();
       rotation.preRotate(270f, cX, cY);

       // making the path for the left half ring (current color)
       outerPath.reset();
       // Outer arc from top to bottom counter-clockwise, then inner arc back up. arcTo joins them
       // with lines, forming the left half ring.
       outerPath.arcTo(outerRect, 270f, -180f);
       outerPath.arcTo(innerRect, 90f, 180f);

       // making the path for the right half ring (value gradient)
       innerPath.reset();
       // Same as the left half, mirrored to form the right half ring.
       innerPath.arcTo(outerRect, 270f, 180f);
       innerPath.arcTo(innerRect, 90f, -180f);
    }

    /**
     * Procesa los toques y notifica los cambios con el ColorChangeListener, si hay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       switch (event.getAction()) {

       
       case MotionEvent.ACTION_DOWN:
       case MotionEvent.ACTION_MOVE:
          final int x = (int) event.getX();
          final int y = (int) event.getY();

          final int dX = x - getWidth() / 2;
          final int dY = y - getHeight() / 2;
          final double r = Math.sqrt(dX * dX + dY * dY);

          // tocar en la rueda
          if (r <= wheelRadius) {
             // atan2 returns -180 to 180 degrees; adding 180 gives a hue from 0 to 360.
             color[0] = (float) (Math.toDegrees(Math.atan2(dY, dX)) + 180);
             color[1] = Math.max(0f, Math.min(1f, (float) (r / wheelRadius)));
             invalidate(); // dibujar el color
             if (listener != null) {
            	 listener.onColorChanged(color[0], color[1], color[2]); // notificar de cambios
             }

          // tocar en el anillo grande
          } else if (x >= (getWidth() / 2) && r >= innerRadius) {
             // On the right half atan2 stays within -PI/2 to PI/2, so dividing by PI and adding
             // 0.5 gives 0 at the top and 1 at the bottom. The clamp covers the exact edge.
             color[2] = (float) Math.max(0, Math.min(1, Math.atan2(dY, dX) / Math.PI + 0.5));
             invalidate(); // dibujar el color
             if (listener != null) {
            	 listener.onColorChanged(color[0], color[1], color[2]); // notificar de cambios
             }
         }
          // Consuming DOWN keeps the MOVE events coming for dragging.
          return true;

       case MotionEvent.ACTION_UP:
          // Reports the tap as a click, then falls through to default handling.
          performClick();
          // sigue con el manejo por defecto
       default:
          return super.onTouchEvent(event);
       }
    }

    @Override
    public boolean performClick() {
       super.performClick();
       return true;
    }
}
