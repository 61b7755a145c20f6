/*
 * Collects, for one orientation, the widgets linked start-to-end from firstWidget, and summarizes
 * them in protected fields. The walk moves from a widget to the owner of its end anchor only when
 * that owner's start anchor points back. It rewrites nextChainWidgets to link the visible widgets
 * in order and prevChainWidgets to link the match-constraint widgets forward. The counters and
 * weights only grow, so ensureBuilt is the entry point that keeps the walk to a single run.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Walks a chain of widgets from firstWidget along one orientation. It relinks their chain pointers and
 * gathers match-constraint counts and weights; ensureBuilt() runs the walk once.
 */
public class ChainHead
{	
	public ChainHead(ConstraintWidget firstWidget, int orientation, boolean firstOrientationFlag) {
		this.firstWidget = firstWidget;
		this.orientation = orientation;
		this.firstOrientationFlag = firstOrientationFlag;
	}
	
	protected ConstraintWidget firstVisibleWidget;
	protected ConstraintWidget lastWidget;
	protected ConstraintWidget lastVisibleWidget;
	protected ConstraintWidget headWidget;
	protected ConstraintWidget firstMatchConstraintWidget;
	protected ConstraintWidget lastMatchConstraintWidget;
	protected ArrayList<ConstraintWidget> widgets;
	protected int count;
	protected int matchCount;
	protected float weightSum = 0;
	protected boolean hasNegativeWeight;
	protected boolean hasPositiveWeight;
	protected boolean balanced;
	private boolean firstOrientationFlag = false;
	
	protected ConstraintWidget firstWidget;
	private int orientation;
	
	private boolean built;
	
	/**
	 * True for a visible widget whose behaviour in this orientation is MATCH_CONSTRAINT with
	 * default 0 or 3; default 2 fails here, even though buildChain counts it in matchCount.
	 */
	private static boolean isMatchConstrained(ConstraintWidget widget, int orientation)
	{
		if ((widget.getVisibility() != 8) && (widget.behaviors[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
				&& ((widget.matchConstraintDefaults[orientation] == 0)
				|| (widget.matchConstraintDefaults[orientation] == 3))) {
			return true;
		}
		return false;
	}

	/**
	 * Build up the data structure of this chain
	 */
	private void buildChain()
	{
		// The start anchor sits at orientation*2 and the end anchor one above it, for example 2
		// and 3 for orientation 1.
		int anchorIndex = orientation * 2;

		ConstraintWidget	constraintStartWidget = this.firstWidget;
		boolean	done = false;
		
		do {
			// Every widget walked is counted, including those with visibility 8.
			count++;
			ConstraintWidget	childEndWidget = null;

			// CLEAR next / prev
			constraintStartWidget.nextChainWidgets[orientation] = null;
			// Both links are cleared first, so pointers from an earlier walk do not survive;
			// widgets with visibility 8 keep them null.
			constraintStartWidget.prevChainWidgets[orientation] = null;

			// Widgets with visibility 8 are skipped
			if (constraintStartWidget.getVisibility() != 8)
			{
				if (firstVisibleWidget == null) {
					firstVisibleWidget = constraintStartWidget;
				}
				
				if (lastVisibleWidget != null) {
					// Next links jump from one visible widget straight to the following visible
					// one.
					lastVisibleWidget.nextChainWidgets[orientation] = constraintStartWidget;
				}
				
				lastVisibleWidget = constraintStartWidget;

				if (constraintStartWidget.behaviors[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
				{
					boolean guard1 = (constraintStartWidget.matchConstraintDefaults[orientation] == 0);
					boolean guard2 = (constraintStartWidget.matchConstraintDefaults[orientation] == 3);
					boolean guard3 = (constraintStartWidget.matchConstraintDefaults[orientation] == 2);

					if (guard1 || guard2 || guard3)
					{
						matchCount++;
						float weight = constraintStartWidget.weights[orientation];
						// Only positive weights add to weightSum; zero and negative weights add
						// nothing.
						if( weight > 0 ){
							weightSum += constraintStartWidget.weights[orientation];
						}

						if (isMatchConstrained(constraintStartWidget, orientation))
						{
							if (weight < 0) {
								hasNegativeWeight = true;
							} else {
								// A weight of 0 counts as positive; balanced ends true only when
								// both signs appear.
								hasPositiveWeight = true;
							}
							if (widgets == null) {
								widgets = new ArrayList<ConstraintWidget>();
							}
							widgets.add(constraintStartWidget);
						}
						if (firstMatchConstraintWidget == null) {
							firstMatchConstraintWidget = constraintStartWidget;
						}
						if (lastMatchConstraintWidget != null) {
							// prevChainWidgets works as a forward link here: the earlier match
							// widget points to this one.
							lastMatchConstraintWidget.prevChainWidgets[orientation] = constraintStartWidget;
						}
						lastMatchConstraintWidget = constraintStartWidget;
					}
				}
			}

			// Follow the end anchor to the next widget of the chain
			ConstraintAnchor anchorEnd = constraintStartWidget.anchors[anchorIndex + 1].target;

			if (anchorEnd != null)
			{
				ConstraintWidget testWidget = anchorEnd.owner;

				// The next widget must point back to this one
				if( testWidget.anchors[anchorIndex].target != null && testWidget.anchors[anchorIndex].target.owner == constraintStartWidget )
				{
					childEndWidget = testWidget;
				}
			}

			if (childEndWidget != null){
				constraintStartWidget = childEndWidget;
			}else{
				done = true;
			}
		} while (done == false);
		
		{
			lastWidget = constraintStartWidget;
			
			// headWidget is the last widget only for orientation 0 with the flag set. Otherwise it
			// is firstWidget.
			if ((orientation == 0) && (firstOrientationFlag == true))
			{
				headWidget = lastWidget;
			}
			else
			{
				headWidget = firstWidget;
			}
			
			if ((hasPositiveWeight) && (hasNegativeWeight))
			{
				balanced = true;
			}
			else
			{
				balanced = false;
			}
		}
	}
	
	/**
	 * buildChain only adds to the counters and lists, so a second run would double them; the flag
	 * makes later calls do nothing.
	 */
	public void ensureBuilt()
	{
		if (built == false)
		{
			buildChain();
		}
		
		built = true;
	}
}
