/*
 * Per-context singleton with one layer and an alpha clamped to 0..255 that moves in steps of 51.
 * The constructor stores itself on the current context, which is the field getInstance checks.
 * fadeIn and fadeOut read that field directly, so they need an instance to exist first.
 */
package unnamed;

public final class EffectManager {

	public final static EffectManager getInstance(){
		if(GameContext.current().effectManager == null)
			GameContext.current().effectManager = new EffectManager();
		return GameContext.current().effectManager;
	}

	public EffectManager(){
		GameContext.current().effectManager = this;

		layers = StateHolder.createArray(1);
	}


	///////////////
	//  参照値取得
	///////////////
	private final static int maxAlpha = 255;
	/**
	 * 255 / 5 = 51, so five fadeIn calls take alpha from 0 to 255.
	 */
	private final static int alphaStep = 255 / 5;
	public short alpha = 255;

	private void setAlpha(short val){
		// fadeIn passes alpha + 51 as a short, so 255 + 51 = 306 arrives here and is clamped back
		// to 255.
		val = val > maxAlpha ? (short)maxAlpha : val;
		val = val < 0 ? 0 : val;
		alpha = val;
	}

	public static void fadeIn() {
		EffectManager scores = GameContext.current().effectManager;
		scores.setAlpha((short)(scores.alpha + alphaStep));
	}

	public static void fadeOut() {
		EffectManager scores = GameContext.current().effectManager;
		scores.setAlpha((short)(scores.alpha - alphaStep));
	}



	///////////////
	//  レイヤー取得 
	///////////////
	public StateHolder[] layers = null;

	public final StateHolder getLayer(int layer){
		return layers[layer];
	}

	///////////////
	//  更新
	///////////////
	public final void updateLayers(){
		for(int i = 0; i < 1; i++)
			layers[i].pause();
	}
	public final void drawLayers(){
		for(int i = 0; i < 1; i++)
			if(layers[i].isPaused())
				layers[i].start();
	}
}
