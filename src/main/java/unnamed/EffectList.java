/*
 * Keeps a list of effect sprites on top of a bordered sprite. Style events either add a new effect
 * or set the parameter on the first effect of a given type. Render draws the base sprite, then
 * each visible effect at the widget's origin. Dispose clears every effect's batch before emptying
 * the list. Lookups scan in insertion order and can resume after a given effect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class EffectList extends BorderSprite {

	protected ArrayList<SpriteWidget2> effects = new ArrayList<SpriteWidget2>();
	protected int effectCount = 0;

	protected SpriteWidget2 findEffectByType(int effectType) {
		return findEffectAfter(effectType, null);
	}

	protected SpriteWidget2 findEffectAfter(int effectType,
			SpriteWidget2 previous) {
		Iterator<SpriteWidget2> iter = effects.iterator();

		// The iterator is first advanced past previous; if previous is not in the list, the
		// iterator is used up and the search returns null.
		if (previous != null) {
			while (iter.hasNext()) {
				SpriteWidget2 current = iter.next();
				if (current.isSame(previous)) {
					break;
				}
			}
		}

		while (iter.hasNext()) {
			SpriteWidget2 current = iter.next();
			if (current.getFrame().frameIndex == effectType) {
				return current;
			}
		}

		return null;
	}

	@Override
	public void dispose() {
		super.dispose();

		for (int i = 0; i < effects.size(); i++) {
			SpriteWidget2 effect = effects.get(i);
			effect.clearBatch();
		}

		effects.clear();
	}

	@Override
	public void setStyle(DrawParams params) {
		if ((params.getFlags() & 2) == 0) {
			return;
		}

		// The cast relies on flag 2 marking params that are EffectEvents.
		EffectEvent event = (EffectEvent) params;
		if ((event.getKind() & 1) != 0) {
			SpriteWidget2 spawned = event.getEffect();
			if (spawned != null) {
				effects.add(spawned);
				effectCount++;
			}
		} else if ((event.getKind() & 2) != 0) {
			SpriteWidget2 existing = findEffectByType(event
					.getEffectType());
			if (existing != null) {
				existing.setParam(event.getParam());
			}
		}
	}

	@Override
	public void render() {
		if (!active) {
			return;
		}

		super.render();

		if ((flags & 4) != 0) {
			for (Iterator<SpriteWidget2> it = effects.iterator(); it
					.hasNext();) {
				SpriteWidget2 effect = it.next();
				if (!effect.isVisible()) {
					continue;
				}

				effect.draw(rect.x,
						rect.y);
			}
		}
	}

}
