/*
 * Resolves widget edges straight through resolution nodes wherever a size or a chain layout can be
 * worked out directly, and passes fixed edges to the LinearSystem. applyMatchConstraints gives
 * each edge node a state and ties it to the opposite edge, either by the widget's current size or
 * through its dimension node. applyMatchParentSize pins MATCH_PARENT edges with solver equalities.
 * applyChainSpread walks a chain and totals sizes and margins, then places its widgets by weight,
 * packed bias or even gaps, and returns false for any chain it cannot place. canUseMatchConstraint
 * is the shared test for a plain, unbounded match-constraint axis.
 */
package unnamed;

public class Optimizer {
	static boolean[] visited = new boolean[3];

	/**
	 * Apply constraints per the match constraint
	 * @param flags feature flags (8 links the nodes to the widget dimensions instead of resolving them)
	 * @param widget the widget to use.
	 */
	static void applyMatchConstraints(int flags, ConstraintWidget widget) {
		widget.resetAnchors();

		ResolutionNode leftNode = widget.left.getResolutionNode();
		ResolutionNode topNode = widget.top.getResolutionNode();
		ResolutionNode rightNode = widget.right.getResolutionNode();
		ResolutionNode bottomNode = widget.bottom.getResolutionNode();

		// Flag bit 8 ties edges to the widget's dimension node (resolveDimension, linkToDimension)
		// instead of giving them the current width or height as a fixed offset.
		boolean noResolve = (flags & 8) == 8;
		// canUseMatchConstraint also requires bias 0, no default mode and no min or max, so
		// hasHorizontal is true only for a plain, unbounded match-constraint width.
		boolean hasHorizontal = (widget.behaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
				&& canUseMatchConstraint(widget, 0);

		// If either node is in state 4, the whole horizontal pass is skipped and those edges are
		// left as they are.
		if (leftNode.state != 4 && rightNode.state != 4) {
			int width;
			// A gone (visibility 8) match-constraint widget is treated like a fixed one and uses
			// its stored width.
			if (widget.behaviors[0] == ConstraintWidget.DimensionBehaviour.FIXED || (hasHorizontal && widget.getVisibility() == 8)) {
				width = widget.getWidth();
				// With one side or no side connected, the free edge is resolved from the other:
				// right from left with +width, or left from right with -width, e.g. width 120
				// gives an offset of -120 when only the right side is connected.
				if (widget.left.target == null && widget.right.target == null) {
					leftNode.setState(1);
					rightNode.setState(1);
					if (noResolve) {
						rightNode.resolveDimension(leftNode, 1, widget.getHorizontalDimension());
					} else {
						rightNode.resolve(leftNode, width);
					}
				} else if (widget.left.target != null && widget.right.target == null) {
					leftNode.setState(1);
					rightNode.setState(1);
					if (noResolve) {
						rightNode.resolveDimension(leftNode, 1, widget.getHorizontalDimension());
					} else {
						rightNode.resolve(leftNode, width);
					}
				} else if (widget.left.target == null && widget.right.target != null) {
					leftNode.setState(1);
					rightNode.setState(1);
					leftNode.resolve(rightNode, -width);
					if (noResolve) {
						leftNode.resolveDimension(rightNode, -1, widget.getHorizontalDimension());
					} else {
						leftNode.resolve(rightNode, -width);
					}
				} else if (widget.left.target != null && widget.right.target != null) {
					// With both sides connected, each edge is linked to the other by ±width in
					// state 2; under flag 8 both nodes are also registered as dependents of the
					// dimension node.
					leftNode.setState(2);
					rightNode.setState(2);
					if (noResolve) {
						widget.getHorizontalDimension().addDependent(leftNode);
						widget.getHorizontalDimension().addDependent(rightNode);
						leftNode.linkToDimension(rightNode, -1, widget.getHorizontalDimension());
						rightNode.linkToDimension(leftNode, 1, widget.getHorizontalDimension());
					} else {
						leftNode.linkTo(rightNode, -width);
						rightNode.linkTo(leftNode, width);
					}
				}
			} else if (hasHorizontal) {
				width = widget.getWidth();
				// Match-constraint edges start in state 1, and only the both-connected case below
				// changes it.
				leftNode.setState(1);
				rightNode.setState(1);

				if (widget.left.target == null && widget.right.target == null) {
					if (!noResolve) {
						rightNode.resolve(leftNode, width);
					} else {
						rightNode.resolveDimension(leftNode, 1, widget.getHorizontalDimension());
					}
				} else if (widget.left.target != null && widget.right.target == null) {
					if (noResolve) {
						rightNode.resolveDimension(leftNode, 1, widget.getHorizontalDimension());
					} else {
						rightNode.resolve(leftNode, width);
					}
				} else if (widget.left.target == null && widget.right.target != null) {
					if (noResolve) {
						leftNode.resolveDimension(rightNode, -1, widget.getHorizontalDimension());
					} else {
						leftNode.resolve(rightNode, -width);
					}
				} else if (widget.left.target != null && widget.right.target != null) {
					if (noResolve) {
						widget.getHorizontalDimension().addDependent(leftNode);
						widget.getHorizontalDimension().addDependent(rightNode);
					}
					// With bias 0, the edges get state 3 and are linked to each other with offset
					// 0 instead of ±width.
					if (widget.bias == 0.0F) {
						leftNode.setState(3);
						rightNode.setState(3);
						leftNode.linkTo(rightNode, 0.0F);
						rightNode.linkTo(leftNode, 0.0F);
					} else {
						leftNode.setState(2);
						rightNode.setState(2);
						leftNode.linkTo(rightNode, -width);
						rightNode.linkTo(leftNode, width);
						widget.setHorizontalDimension(width);
					}
				}
			}
		}

		// The vertical pass mirrors the horizontal one and also places the baseline node.
		boolean hasVertical = widget.behaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
				&& canUseMatchConstraint(widget, 1);
		if (topNode.state != 4 && bottomNode.state != 4) {
			int height;
			if (widget.behaviors[1] == ConstraintWidget.DimensionBehaviour.FIXED || (hasVertical && widget.getVisibility() == 8)) {
				if (widget.top.target == null && widget.bottom.target == null) {
					topNode.setState(1);
					bottomNode.setState(1);
					if (noResolve) {
						bottomNode.resolveDimension(topNode, 1, widget.getVerticalDimension());
					} else {
						bottomNode.resolve(topNode, widget.getHeight());
					}
					// If neither top nor bottom is connected but the baseline is, the top depends
					// on the baseline with offset -baselineDistance, e.g. a distance of 30 gives
					// -30.
					if (widget.baseline.target != null) {
						widget.baseline.getResolutionNode().setState(1);
						topNode.dependsOn(1, widget.baseline.getResolutionNode(), -widget.baselineDistance);
					}
				} else if (widget.top.target != null && widget.bottom.target == null) {
					topNode.setState(1);
					bottomNode.setState(1);
					if (noResolve) {
						bottomNode.resolveDimension(topNode, 1, widget.getVerticalDimension());
					} else {
						bottomNode.resolve(topNode, widget.getHeight());
					}
					// In the other cases, a positive baselineDistance makes the baseline depend on
					// the top node with offset +baselineDistance.
					if (widget.baselineDistance > 0) {
						widget.baseline.getResolutionNode().dependsOn(1, topNode, widget.baselineDistance);
					}
				} else if (widget.top.target == null && widget.bottom.target != null) {
					topNode.setState(1);
					bottomNode.setState(1);
					if (noResolve) {
						topNode.resolveDimension(bottomNode, -1, widget.getVerticalDimension());
					} else {
						topNode.resolve(bottomNode, -widget.getHeight());
					}
					if (widget.baselineDistance > 0) {
						widget.baseline.getResolutionNode().dependsOn(1, topNode, widget.baselineDistance);
					}
				} else if (widget.top.target != null && widget.bottom.target != null) {
					topNode.setState(2);
					bottomNode.setState(2);
					if (noResolve) {
						topNode.linkToDimension(bottomNode, -1, widget.getVerticalDimension());
						bottomNode.linkToDimension(topNode, 1, widget.getVerticalDimension());
						widget.getVerticalDimension().addDependent(topNode);
						widget.getVerticalDimension().addDependent(bottomNode);
					} else {
						topNode.linkTo(bottomNode, -widget.getHeight());
						bottomNode.linkTo(topNode, widget.getHeight());
					}
					if (widget.baselineDistance > 0) {
						widget.baseline.getResolutionNode().dependsOn(1, topNode, widget.baselineDistance);
					}
				}
			} else if (hasVertical) {
				height = widget.getHeight();
				topNode.setState(1);
				bottomNode.setState(1);

				if (widget.top.target == null && widget.bottom.target == null) {
					if (!noResolve) {
						bottomNode.resolve(topNode, height);
					} else {
						bottomNode.resolveDimension(topNode, 1, widget.getVerticalDimension());
					}
				} else if (widget.top.target != null && widget.bottom.target == null) {
					if (noResolve) {
						bottomNode.resolveDimension(topNode, 1, widget.getVerticalDimension());
					} else {
						bottomNode.resolve(topNode, height);
					}
				} else if (widget.top.target == null && widget.bottom.target != null) {
					if (noResolve) {
						topNode.resolveDimension(bottomNode, -1, widget.getVerticalDimension());
					} else {
						topNode.resolve(bottomNode, -height);
					}
				} else if (widget.top.target != null && widget.bottom.target != null) {
					if (noResolve) {
						widget.getVerticalDimension().addDependent(topNode);
						widget.getHorizontalDimension().addDependent(bottomNode);
					}
					if (widget.bias == 0.0F) {
						topNode.setState(3);
						bottomNode.setState(3);
						topNode.linkTo(bottomNode, 0.0F);
						bottomNode.linkTo(topNode, 0.0F);
					} else {
						topNode.setState(2);
						bottomNode.setState(2);
						topNode.linkTo(bottomNode, -height);
						bottomNode.linkTo(topNode, height);
						widget.setVerticalDimension(height);
						if (widget.baselineDistance > 0) {
							widget.baseline.getResolutionNode().dependsOn(1, topNode, widget.baselineDistance);
						}
					}
				}
			}
		}
	}

	/**
	 * Fixes the edges of a widget that matches its parent's size
	 *
	 * @param parent parent container
	 * @param system the solver
	 * @param widget the widget to resolve
	 */
	static void applyMatchParentSize(ConstraintWidgetContainer parent, LinearSystem system, ConstraintWidget widget) {

		// Applies only when the parent's axis is not WRAP_CONTENT and the widget's axis is
		// MATCH_PARENT. Edges are fixed from 0 by their margins, e.g. parent width 400 with
		// margins 16 and 24 gives left 16 and right 376.
		if (parent.behaviors[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
				&& widget.behaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
			int left = widget.left.margin;
			int right = parent.getWidth() - widget.right.margin;
			// Variables are created before the equalities that use them, and the same two numbers
			// go to setHorizontalBounds.
			widget.left.solverVariable = system.createObjectVariable(widget.left);
			widget.right.solverVariable = system.createObjectVariable(widget.right);
			system.addEquality(widget.left.solverVariable, left);
			system.addEquality(widget.right.solverVariable, right);
			widget.horizontalResolution = 2;
			widget.setHorizontalBounds(left, right);
		}

		if (parent.behaviors[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
				&& widget.behaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
			int top = widget.top.margin;
			int bottom = parent.getHeight() - widget.bottom.margin;
			widget.top.solverVariable = system.createObjectVariable(widget.top);
			widget.bottom.solverVariable = system.createObjectVariable(widget.bottom);
			system.addEquality(widget.top.solverVariable, top);
			system.addEquality(widget.bottom.solverVariable, bottom);
			// A baseline variable is added when baselineDistance is positive or the widget is
			// gone, and set to top + baselineDistance.
			if (widget.baselineDistance > 0 || widget.getVisibility() == 8) {
				widget.baseline.solverVariable = system.createObjectVariable(widget.baseline);
				system.addEquality(widget.baseline.solverVariable, top + widget.baselineDistance);
			}
			widget.verticalResolution = 2;
			widget.setVerticalBounds(top, bottom);
		}

	}

	/**
	 * Indicates if we can apply the match constraint on the widget for the given orientation
	 *
	 * @param widget      the widget to check for
	 * @param orientation the orientation to test
	 * @return true if we can use match constraint, false otherwise
	 */
	private static boolean canUseMatchConstraint(ConstraintWidget widget, int orientation) {
		// Any bias, non-zero default mode, or min or max size on the tested axis rules out the
		// plain match-constraint handling.
		if (widget.behaviors[orientation] != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
			return false;
		} else if (widget.bias != 0.0F) {
			return false;
		} else if (orientation == 0) {
			if (widget.matchDefaultWidth != 0) {
				return false;
			} else if (widget.matchMinWidth != 0 || widget.matchMaxWidth != 0) {
				return false;
			} else {
				return true;
			}
		} else {
			if (widget.matchDefaultHeight != 0) {
				return false;
			} else if (widget.matchMinHeight != 0 || widget.matchMaxHeight != 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Apply the chain constraints on the given orientation
	 *
	 * @param parent      the widget parent
	 * @param system      the system solver
	 * @param orientation the orientation constraints to apply
	 * @param offset      index of the orientation's first anchor in the anchors array
	 * @param chainBuilder the chain builder to apply
	 * @return true if we have successfully applied chain constraints
	 */
	static boolean applyChainSpread(ConstraintWidgetContainer parent, LinearSystem system, int orientation, int offset,
	                                ChainHead chainBuilder) {
		ConstraintWidget first = chainBuilder.firstWidget;
		ConstraintWidget last = chainBuilder.lastWidget;
		ConstraintWidget firstVisible = chainBuilder.firstVisibleWidget;
		ConstraintWidget lastVisible = chainBuilder.lastVisibleWidget;
		// The chain style is read from headWidget, held here as firstMatchConstraintsWidget.
		ConstraintWidget firstMatchConstraintsWidget = chainBuilder.headWidget;
		// A weightSum of 0 means equal shares in the match-constraint layout below.
		float totalWeights = chainBuilder.weightSum;
		ConstraintWidget head = chainBuilder.firstMatchConstraintWidget;
		ConstraintWidget widget = chainBuilder.lastMatchConstraintWidget;
		ConstraintWidget.DimensionBehaviour behavior = parent.behaviors[orientation];
		ConstraintWidget.DimensionBehaviour match = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
		boolean done = false;
		boolean isChainPacked = false;
		boolean isChainSpread = false;
		boolean isChainSpreadInside = false;
		// chain styles: 0 spread, 1 spread inside, 2 packed
		if (orientation == 0) {
			isChainSpread = firstMatchConstraintsWidget.horizontalChainStyle == 0;
			isChainSpreadInside = firstMatchConstraintsWidget.horizontalChainStyle == 1;
			isChainPacked = firstMatchConstraintsWidget.horizontalChainStyle == 2;
		} else {
			isChainSpread = firstMatchConstraintsWidget.verticalChainStyle == 0;
			isChainSpreadInside = firstMatchConstraintsWidget.verticalChainStyle == 1;
			isChainPacked = firstMatchConstraintsWidget.verticalChainStyle == 2;
		}
		ConstraintWidget widget2 = first;
		int count = 0;
		int visibleCount = 0;
		float totalSize = 0;
		float totalOffsets = 0;
		// Walks from first along end-anchor targets and steps to the next widget only when that
		// widget's start anchor points back at the current one, so a one-way link ends the walk;
		// widget2 is left at the last widget reached.
		while (!done) {
			// Gone widgets add nothing. For visible ones, totalSize sums their sizes plus every
			// start margin except firstVisible's, and totalOffsets sums both of their margins.
			if (widget2.getVisibility() != 8) {
				visibleCount++;
				totalSize +=
						orientation == 0 ? widget2.getWidth() : widget2.getHeight();
				if (widget2 != firstVisible) {
					totalSize += widget2.anchors[offset].getMargin();
				}

				totalOffsets = totalOffsets + widget2.anchors[offset].getMargin()
						+ widget2.anchors[offset + 1].getMargin();
			}

			ConstraintAnchor anchor = widget2.anchors[offset];
			if (widget2.getVisibility() != 8) {
				// count tallies visible MATCH_CONSTRAINT widgets; if any of them has a default
				// mode or a min or max size, the method returns false.
				if (widget2.behaviors[orientation]
						== ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
					count++;
					if (orientation == 0) {
						if (widget2.matchDefaultWidth != 0) {
							return false;
						} else if (widget2.matchMinWidth != 0 || widget2.matchMaxWidth != 0) {
							return false;
						}
					} else if (widget2.matchDefaultHeight != 0) {
						return false;
					} else if (widget2.matchMinHeight != 0 || widget2.matchMaxHeight != 0) {
						return false;
					}
				}
			}
			ConstraintAnchor targetAnchor = widget2.anchors[offset + 1].target;
			if (targetAnchor != null) {
				ConstraintWidget targetOwner = targetAnchor.owner;
				if (targetOwner.anchors[offset].target == null
						|| targetOwner.anchors[offset].target.owner != widget2) {
					targetOwner = null;
				}
				if (targetOwner != null) {
					widget2 = targetOwner;
				} else {
					done = true;
				}
			} else {
				done = true;
			}
		}

		// These are the chain's outer edges: first's start node and last's end node.
		ResolutionNode leftNode = first.anchors[offset].getResolutionNode();
		ResolutionNode rightNode = last.anchors[offset + 1].getResolutionNode();
		// Both chain ends need targets, and both targets must have type 1. Otherwise false
		// is returned.
		if (leftNode.target != null && rightNode.target != null) {
			// Both chain ends need targets, and both targets must have type 1; otherwise false is
			// returned.
			if (leftNode.target.type != 1 || rightNode.target.type != 1) {
				return false;
			}
			// Match-constraint widgets must be either all of the visible widgets or none of them;
			// a mix returns false.
			if (count > 0 && count != visibleCount) {
				return false;
			}
			float sum = 0;
			float extraMargins = 0;
			float availableSpace = 0;

			// extraMargins holds the two outer margins: firstVisible's start margin and
			// lastVisible's end margin.
			if (isChainPacked || isChainSpread || isChainSpreadInside) {
				if (firstVisible != null) {
					extraMargins += firstVisible.anchors[offset].getMargin();
				}
				if (lastVisible != null) {
					extraMargins += lastVisible.anchors[offset + 1].getMargin();
				}
			}

			float begin = leftNode.target.offset;
			float end = rightNode.target.offset;
			// The span is the absolute gap between the two target offsets, minus totalSize, e.g.
			// targets at 0 and 300 with totalSize 150 leave 150.
			availableSpace = begin < end ? end - begin : begin - end;
			availableSpace -= totalSize;
			// When every visible widget is match constraint, their sizes are shared out of the
			// span less margins; false is returned if widget2's parent wraps content on this axis.
			if (count > 0 && count == visibleCount) {
				if (widget2.getParent() != null
						&& widget2.getParent().behaviors[orientation] == match) {
					return false;
				}
				// Adding totalSize back gives the span minus all margins; for spread, totalOffsets
				// - extraMargins is subtracted again.
				availableSpace = availableSpace + totalSize - totalOffsets;
				if (isChainSpread) {
					availableSpace -= totalOffsets - extraMargins;
				}
				if (isChainSpread) {
					// For spread, begin moves past firstVisible's end margin and its successor's
					// start margin.
					begin += firstVisible.anchors[offset + 1].getMargin();
					ConstraintWidget w = firstVisible.nextChainWidgets[orientation];
					if (w != null) {
						begin += w.anchors[offset].getMargin();
					}
				}

				ConstraintWidget w = firstVisible;
				// Each widget that has a successor, or is lastVisible, is placed at begin plus its
				// start margin and given its share; begin then moves past its end and its end
				// margin. E.g. 300 free with weights 1 and 2 gives sizes 100 and 200, and with
				// weightSum 0 and count 3 each gets 100.
				while (w != null) {
					// When metrics are enabled, each widget visited moves one count from
					// nonresolved to resolved and adds one chain solve.
					if (LinearSystem.metrics != null) {
						LinearSystem.metrics.nonresolvedWidgets -= 1L;
						LinearSystem.metrics.resolvedWidgets += 1L;
						LinearSystem.metrics.chainSolves += 1L;
					}

					ConstraintWidget next = w.nextChainWidgets[orientation];
					if (next != null || w == lastVisible) {
						float dimension = availableSpace / (float) count;
						if (totalWeights > 0.0F) {
							dimension = availableSpace * w.weights[orientation] / totalWeights;
						}

						float v = begin;
						v += w.anchors[offset].getMargin();
						// Both edges are resolved relative to leftNode.resolvedTarget and then
						// handed to the solver through addToSolver.
						w.anchors[offset].getResolutionNode().resolve(
								leftNode.resolvedTarget, v);
						w.anchors[offset + 1].getResolutionNode().resolve(
								leftNode.resolvedTarget, v + dimension);
						w.anchors[offset].getResolutionNode().addToSolver(system);
						w.anchors[offset + 1].getResolutionNode().addToSolver(system);

						begin = v + dimension + w.anchors[offset + 1].getMargin();
					}
					w = next;
				}
				return true;
			}
			// availableSpace already excludes totalSize and must still be at least totalSize: span
			// 300 with totalSize 150 passes, while totalSize 160 leaves 140 and returns false.
			if (availableSpace < totalSize) {
				return false;
			}
			if (isChainPacked) {
				// For a packed chain, the free space less the outer margins is split by the first
				// widget's bias, and the widgets are then laid end to end at their own sizes, e.g.
				// 200 free, no outer margins and bias 0.5 start the pack 100 in.
				begin += (availableSpace - extraMargins) * (orientation == 0 ? first.getHorizontalBiasPercent() : first.verticalBias);
				ConstraintWidget w = firstVisible;
				while (w != null) {
					if (LinearSystem.metrics != null) {
						LinearSystem.metrics.nonresolvedWidgets -= 1L;
						LinearSystem.metrics.resolvedWidgets += 1L;
						LinearSystem.metrics.chainSolves += 1L;
					}
					ConstraintWidget next = w.nextChainWidgets[orientation];
					if (next != null || w == lastVisible) {
						float dimension = orientation == 0 ? w.getWidth() :
								w.getHeight();
						float v = begin;
						v += w.anchors[offset].getMargin();
						w.anchors[offset].getResolutionNode().resolve(
								leftNode.resolvedTarget, v);
						w.anchors[offset + 1].getResolutionNode().resolve(
								leftNode.resolvedTarget, v + dimension);
						w.anchors[offset].getResolutionNode().addToSolver(system);
						w.anchors[offset + 1].getResolutionNode().addToSolver(system);

						begin = v + dimension + w.anchors[offset + 1].getMargin();
					}
					w = next;
				}
			} else if (isChainSpread || isChainSpreadInside) {
				if (isChainSpread || isChainSpreadInside) {
					availableSpace -= extraMargins;
				}
				// Spread divides the space into visibleCount + 1 gaps; spread inside uses
				// visibleCount - 1 gaps, or 2 with a single widget. E.g. span 300 with three
				// 50-wide widgets and no margins: spread uses gap 37.5 and start values 37.5, 125
				// and 212.5; spread inside uses gap 75 and start values 0, 125 and 250.
				sum = availableSpace / (visibleCount + 1);
				if (isChainSpreadInside) {
					sum = availableSpace / (visibleCount > 1 ? visibleCount - 1 : 2.0F);
				}
				// Spread inside with more than one widget starts at the first margin; otherwise
				// the first gap is added, and spread also adds firstVisible's start margin.
				if (isChainSpreadInside && visibleCount > 1) {
					begin = firstVisible.anchors[offset].getMargin() + begin;
				} else {
					begin += sum;
				}
				if (isChainSpread && firstVisible != null) {
					begin = firstVisible.anchors[offset].getMargin() + begin;
				}
				ConstraintWidget w = firstVisible;
				while (w != null) {
					if (LinearSystem.metrics != null) {
						LinearSystem.metrics.nonresolvedWidgets -= 1L;
						LinearSystem.metrics.resolvedWidgets += 1L;
						LinearSystem.metrics.chainSolves += 1L;
					}
					ConstraintWidget next = w.nextChainWidgets[orientation];
					if (next != null || w == lastVisible) {
						float v = orientation == 0 ? w.getWidth() : w.getHeight();
						w.anchors[offset].getResolutionNode().resolve(
								leftNode.resolvedTarget, begin);
						w.anchors[offset + 1].getResolutionNode().resolve(
								leftNode.resolvedTarget, begin + v);
						w.anchors[offset].getResolutionNode().addToSolver(system);
						w.anchors[offset + 1].getResolutionNode().addToSolver(system);

						begin += v + sum;
					}
					w = next;
				}
			}
			return true;
		}
		// Reached when either chain end lacks a target.
		return false;
	}

}
