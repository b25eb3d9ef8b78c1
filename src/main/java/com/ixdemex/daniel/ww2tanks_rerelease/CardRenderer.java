/*
 * Lays out one card inside a view of a given size and paints it into off-screen bitmaps.
 * initialize must run with the laid-out size before any drawing: it fixes the card rectangle, text
 * size, slot rows and both buffers, and the back buffer gets the card back once. drawCard repaints
 * the whole front buffer for a tank on every call, reusing that tank's scaled picture while the
 * same tank is drawn. drawGrid paints on a canvas the caller owns. The slot getters give the rows
 * that touch handling and the overlay read, so drawing and hit tests share one layout.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Paints the card of one card or stack view. The card stands at the top of the view, centred
 * across, with room on each side for the overlay's label. The three slots for speed, range and
 * weight lie above a strip at the bottom of the card.
 */
public class CardRenderer {

	/**
	 * Indexed by the move minus one, so slot 0 belongs to move 1.
	 */
	private static final String[] SLOT_LABELS = { "Speed", "Range", "Weight" };

	/**
	 * drawCard and drawGrid share this Paint; each sets the colour it needs before drawing, and
	 * after drawCard anti-aliasing stays on.
	 */
	private final Paint paint = new Paint();
	private View view;
	private int cardLeft;
	private int cardTop;
	private int cardWidth;
	private int cardHeight;
	private int textSize;
	private int slotHeight;
	private int bottomStripHeight;
	/**
	 * Holds an encoded form that getSlotTop and getSlotBottom turn back into slot edges; index i
	 * belongs to move i + 1.
	 */
	private final int[] slotCenters = new int[ 3 ];
	private Bitmap cardBackBitmap;
	private Bitmap frontBuffer;
	private Bitmap backBuffer;
	// the picture of the last tank drawn, kept so that each frame need not decode it again
	private Tank pictureTank;
	private Bitmap picture;

	/**
	 * Views call this from their constructors with 0x0, before layout; no bitmap is made then.
	 */
	public void initialize( View view, int width, int height ) {
		this.view = view;
		// A zero size leaves every bitmap null, so drawCard and the buffer getters need a later
		// call with the real size.
		if ( width == 0 || height == 0 ) {
			return;
		}
		// room for a 12 dp label on each side of the card, which keeps a 5:8 shape
		int labelRoom = ( view.getResources().getDisplayMetrics().densityDpi * 24 ) / DisplayMetrics.DENSITY_DEFAULT;
		// The card is as wide as the side room allows but no wider than 5/8 of the height, so its
		// 8/5 height fits. For 800 x 1000 at 320 dpi: min(704, 625) = 625, height 1000, left 87.
		cardWidth = Math.min( width - 2 * labelRoom, height * 5 / 8 );
		cardHeight = cardWidth * 8 / 5;
		cardLeft = ( width - cardWidth ) / 2;
		cardTop = 0;
		// In the same example: text 62, slot 111, strip 50, and a gap of 13 between slots.
		textSize = cardHeight / 16;
		slotHeight = cardHeight / 9;
		bottomStripHeight = cardHeight / 20;
		int slotGap = slotHeight / 8;
		for ( int i = 0; i < 3; i++ ) {
			// Slots stack upward from the strip, with slot 2 lowest. In the example, slot 0 starts
			// at 1000 - 50 - 3 * 124 = 578, slot 1 at 702 and slot 2 at 826.
			int slotTop = cardTop + cardHeight - bottomStripHeight - ( 3 - i ) * ( slotHeight + slotGap );
			// the inverse of getSlotTop, which CardsAreaOverlayView.getSlotRect mirrors
			slotCenters[ i ] = slotTop + slotHeight / 2 + textSize / 4 - bottomStripHeight / 2;
		}
		// The drawable is first decoded at a reduced sample size, then scaled to exactly the card
		// size without filtering.
		cardBackBitmap = Bitmap.createScaledBitmap(
				decodeSampledBitmap( view.getResources(), R.drawable.cardback, cardWidth, cardHeight ),
				cardWidth, cardHeight, false );
		frontBuffer = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		backBuffer = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		// The back buffer is painted only here; no other method of this class draws into it.
		new Canvas( backBuffer ).drawBitmap( cardBackBitmap, cardLeft, cardTop, paint );
		// Clears the cached picture so that the next drawCard decodes it again at the new card
		// size.
		pictureTank = null;
	}

	/**
	 * Paints the face of the tank into the front buffer, the slot of the move marked.
	 */
	public void drawCard( Tank tank, int move ) {
		// A null tank leaves the front buffer as it was.
		if ( tank == null ) {
			return;
		}
		int margin = cardWidth / 20;
		int pictureTop = cardTop + textSize * 2;
		// The picture runs from two text lines below the card top down to one margin above slot 0.
		int pictureHeight = getSlotTop( 0 ) - margin - pictureTop;
		// The cache is keyed by object identity, so a different Tank with the same image is
		// decoded again.
		if ( tank != pictureTank ) {
			Resources res = view.getResources();
			int resId = res.getIdentifier( tank.image, "drawable", view.getContext().getPackageName() );
			picture = Bitmap.createScaledBitmap(
					decodeSampledBitmap( res, resId, cardWidth - 2 * margin, pictureHeight ),
					cardWidth - 2 * margin, pictureHeight, false );
			pictureTank = tank;
		}
		Canvas canvas = new Canvas( frontBuffer );
		// The buffer is cleared first, so only this card remains and everything around the card
		// rectangle is transparent.
		canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
		paint.setColor( Color.rgb( 245, 238, 215 ) );
		canvas.drawRect( cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight, paint );
		canvas.drawBitmap( picture, cardLeft + margin, pictureTop, paint );
		paint.setAntiAlias( true );
		paint.setTextSize( textSize );
		paint.setColor( Color.BLACK );
		// a long name is drawn smaller so that it fits across the card
		paint.setTextSize( Math.min( textSize, textSize * ( cardWidth - 2 * margin ) / paint.measureText( tank.name ) ) );
		canvas.drawText( tank.name, cardLeft + margin, cardTop + textSize * 3 / 2, paint );
		// Restores the full size for the slot labels and values.
		paint.setTextSize( textSize );
		int[] values = { tank.speed, tank.range, tank.weight };
		for ( int i = 0; i < 3; i++ ) {
			// Move 0 marks no slot; move 2 marks the middle slot.
			paint.setColor( move == i + 1 ? Color.rgb( 255, 200, 60 ) : Color.rgb( 215, 205, 175 ) );
			canvas.drawRect( cardLeft + margin, getSlotTop( i ), cardLeft + cardWidth - margin, getSlotBottom( i ), paint );
			paint.setColor( Color.BLACK );
			// The baseline sits textSize/3 below the slot's middle, which lowers the glyphs toward
			// the slot's centre.
			int baseline = ( getSlotTop( i ) + getSlotBottom( i ) ) / 2 + textSize / 3;
			canvas.drawText( SLOT_LABELS[ i ], cardLeft + 2 * margin, baseline, paint );
			String value = Integer.toString( values[ i ] );
			// The value is right-aligned, two margins inside the card's right edge.
			canvas.drawText( value, cardLeft + cardWidth - 2 * margin - paint.measureText( value ), baseline, paint );
		}
		paint.setColor( Color.rgb( 90, 100, 60 ) );
		// The strip covers the last cardHeight/20 px of the card, just below the lowest slot's
		// row.
		canvas.drawRect( cardLeft, cardTop + cardHeight - bottomStripHeight, cardLeft + cardWidth, cardTop + cardHeight, paint );
	}

	/**
	 * Marks the pile's count on the card back, one square a card in rows of five.
	 */
	public void drawGrid( Canvas canvas, int cardCount ) {
		// Five cells of cardWidth/6 start half a cell in, so a row spans 5.5 of the 6 cells. Rows
		// continue downward with no limit; 20 cards take four rows. Example: card 7 sits in column
		// 2, row 1.
		int cell = cardWidth / 6;
		paint.setColor( Color.rgb( 240, 220, 120 ) );
		for ( int i = 0; i < cardCount; i++ ) {
			// Each square is 2/3 of a cell, inset by cell/6, which leaves gaps between
			// neighbouring squares.
			int left = cardLeft + cell / 2 + ( i % 5 ) * cell + cell / 6;
			int top = cardTop + cell / 2 + ( i / 5 ) * cell + cell / 6;
			canvas.drawRect( left, top, left + cell * 2 / 3, top + cell * 2 / 3, paint );
		}
	}

	/**
	 * Decodes a drawable at the largest power-of-two reduction that still covers the requested
	 * size.
	 */
	public static Bitmap decodeSampledBitmap( Resources res, int resId, int reqWidth, int reqHeight ) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeResource( res, resId, options );
		options.inSampleSize = 1;
		// Doubles the sample size while the next halving still covers both requested sides.
		// Example: a 2000 x 1200 image requested at 400 x 300 goes to 2, then 4 (500 x 300), and
		// stops before 8 because 250 < 400.
		while ( options.outWidth / ( options.inSampleSize * 2 ) >= reqWidth &&
				options.outHeight / ( options.inSampleSize * 2 ) >= reqHeight ) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// The result can still be larger than requested; both callers scale it to the exact size.
		return BitmapFactory.decodeResource( res, resId, options );
	}

	public int getSlotTop( int i ) {
		// Undoes the encoding in initialize term by term, so it returns the slot top exactly: 578
		// for slot 0 in the example.
		return slotCenters[ i ] - textSize / 4 - slotHeight / 2 + bottomStripHeight / 2;
	}

	public int getSlotBottom( int i ) {
		// Gives the top plus twice slotHeight/2, so an odd slotHeight ends one pixel short: 578 +
		// 110 = 688 for a height of 111.
		return slotCenters[ i ] - textSize / 4 + slotHeight / 2 + bottomStripHeight / 2;
	}

	public int[] getSlotCenters() {
		// Returns the internal array itself, so a caller writing to it moves the slots.
		return slotCenters;
	}

	public int getCardLeft() {
		return cardLeft;
	}

	public int getCardTop() {
		return cardTop;
	}

	public int getCardWidth() {
		return cardWidth;
	}

	public int getCardHeight() {
		return cardHeight;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getSlotHeight() {
		return slotHeight;
	}

	public int getBottomStripHeight() {
		return bottomStripHeight;
	}

	public Bitmap getCardBackBitmap() {
		return cardBackBitmap;
	}

	public Bitmap getFrontBuffer() {
		return frontBuffer;
	}

	public Bitmap getBackBuffer() {
		return backBuffer;
	}
}
