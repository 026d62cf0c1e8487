package jp.oblato.android.app.news.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.oblato.R;

/**
 * 三角形ビュー.
 * 
 */
public class TriangleShapeView extends View {

	/**
	 * ペイントオブジェクト.
	 */
	private Paint paint;

	/**
	 * パスオブジェクト.
	 */
	private Path path;

	/** 色. */
	private int color;

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            Activity.
	 */
	public TriangleShapeView(Context context) {
		this(context, null);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            Activity.
	 * @param attrs
	 *            属性.
	 */
	public TriangleShapeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context Activity.
	 * @param attrs 属性.
	 * @param defStyle スタイル
	 */
	public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of NewsTriangleShapeView is read, defaulting to black when unset; recycle runs
		// in finally so the TypedArray is always released.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NewsTriangleShapeView, 0, 0);

		try {
			this.color = a.getColor(0, Color.BLACK);
		} finally {
			a.recycle();
		}

		// インスタンスを生成
		this.paint = new Paint();
		// ペイントの色をセット
		this.paint.setColor(this.color);
		// パスインスタンスを生成
		this.path = new Path();
	}

	/**
	 * 三角形の色を変更する.
	 *
	 * @param color
	 *            色
	 */
	public void setTriangleColor(int color) {
		// Only the paint changes here; the color field keeps the value read from the attributes.
		this.paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is used, so both legs are width long. For example, a view 40 px wide
		// gives corners (0,0), (40,0) and (0,40), even if the view is shorter than 40 px.
		int width = this.getWidth();
		// パスの操作
		this.path.reset();
		// 描画開始位置に設定（左上）
		this.path.moveTo(0, 0);
		// 頂点位置に設定（右上）
		this.path.lineTo(width, 0);
		// 位置設定（左下）
		this.path.lineTo(0, width);
		// 位置設定（左上、描画開始位置）
		this.path.lineTo(0, 0);
		// これ以上線を引くものはなし、という宣言
		this.path.close();
		// パスの変更を描画
		canvas.drawPath(this.path, this.paint);
	}
}
