/*
 * Turns each horizontal or vertical chain of widgets in a container into rows and constraints on a
 * LinearSystem. applyChains picks the chain array and anchor base for the axis, builds each chain
 * head, and tries Optimizer first when flag 4 is set. If that flag is off or the optimizer returns
 * false, applyChain adds the generic constraints. These are begin-margin rows along the linked
 * walk, an end bound, weight-sharing rows, then centering rules that depend on the head's chain
 * style. Throughout, a widget's begin anchor is anchors[anchorBase] and its end anchor is
 * anchors[anchorBase + 1]. The trailing integer on each system call is the strength code for that
 * constraint.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Turns each chain of a ConstraintWidgetContainer into solver constraints along one axis.
 */
class Chain
{
    /**
     * Direction 0 reads the horizontal chains with anchor base 0; any other direction reads the
     * vertical chains with anchor base 2. Only the first chainCount entries of the chosen array
     * are processed.
     */
    static void applyChains(ConstraintWidgetContainer container, LinearSystem system, int direction)
    {
        ChainHead[] chains;
        int chainCount;
        int anchor;

        if (direction == 0)
        {
            chainCount = container.horizontalChainCount;
            chains = container.horizontalChains;
            anchor = 0;
        }
        else
        {
            anchor = 2;
            chainCount = container.verticalChainCount;
            chains = container.verticalChains;
        }

        for (int i = 0; i < chainCount; i++)
        {
            ChainHead chain = chains[i];
            // Called before either path below reads the chain head's widgets, counts and weights.
            chain.ensureBuilt();

            // The generic constraints are skipped only when optimization flag 4 is on and
            // Optimizer.applyChainSpread reports success. If it returns false, applyChain still
            // runs for that chain.
            if (container.optimizeFor(4) && Optimizer.applyChainSpread(container, system, direction, anchor, chain))
            {
                continue;
            }

            applyChain(container, system, direction, anchor, chain);
        }
    }

    /**
     * Works in four stages: the walk along mutually linked widgets, the end bound, the weighted
     * rows, and the style-specific centering. firstWidget and startVar hold the chain's first and
     * last visible widgets. startWidget and endWidget hold its outermost widgets.
     */
    static void applyChain(ConstraintWidgetContainer container, LinearSystem system, int direction, int anchorBase, ChainHead chain)
    {
        ConstraintWidget startWidget = chain.firstWidget;
        ConstraintWidget endWidget = chain.lastWidget;
        ConstraintWidget firstWidget = chain.firstVisibleWidget;
        ConstraintWidget startVar = chain.lastVisibleWidget;
        ConstraintWidget headNode = chain.headWidget;
        float totalWeight = chain.weightSum;

        // Wrap content is decided by the container's own behaviour on this axis, not by the chain
        // widgets.
        boolean wrapContent = container.behaviors[direction] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean spread = false;
        boolean spreadInside = false;
        boolean packed = false;
        boolean strictEquality;

        // The style comes from the head widget: 0 spread, 1 spread inside, 2 packed. Any other
        // value leaves all three flags false. Then only the first style block below can run, and
        // only when firstWidget equals startVar.
        if (direction == 0)
        {
            spread = headNode.horizontalChainStyle == 0;
            spreadInside = headNode.horizontalChainStyle == 1;
            packed = headNode.horizontalChainStyle == 2;
        }
        else
        {
            spread = headNode.verticalChainStyle == 0;
            spreadInside = headNode.verticalChainStyle == 1;
            packed = headNode.verticalChainStyle == 2;
        }

        ConstraintWidget currentWidget = startWidget;
        strictEquality = false;

        // strictEquality serves only as the loop's done flag here; it becomes true when no
        // mutually linked next widget is found.
        while (!strictEquality)
        {
            ConstraintWidget nextW = null;
            int anchorId;

            ConstraintAnchor anchorA = currentWidget.anchors[anchorBase];
            // anchorId is the strength of the greater-than row. It starts at 1 under wrap content
            // or packed, otherwise 4. For example, the third widget of a packed chain gets 6, and
            // a spread chain under wrap content drops from 1 to 4.
            if (wrapContent || packed)
            {
                anchorId = 1;
            }
            else
            {
                anchorId = 4;
            }

            // For widgets after the start, the margin of the anchor being targeted is added. For
            // example, an own margin of 8 and a target margin of 4 give 12.
            int marginVal = anchorA.getMargin();

            if (anchorA.target != null && currentWidget != startWidget)
            {
                marginVal += anchorA.target.getMargin();
            }

            if (packed && currentWidget != startWidget && currentWidget != firstWidget)
            {
                anchorId = 6;
            }
            else if (spread && wrapContent)
            {
                anchorId = 4;
            }

            // A connected begin anchor gets both an equality and a greater-than row with the same
            // margin. The equality uses strength 5 for the first visible widget and 6 for the
            // others.
            if (anchorA.target != null)
            {
                if (currentWidget == firstWidget)
                {
                    system.addEquality(anchorA.solverVariable, anchorA.target.solverVariable, marginVal, 5);
                }
                else
                {
                    system.addEquality(anchorA.solverVariable, anchorA.target.solverVariable, marginVal, 6);
                }

                system.addGreaterThan(anchorA.solverVariable, anchorA.target.solverVariable, marginVal, anchorId);
            }

            // Under wrap content every walked widget's begin is tied to the container's begin. A
            // MATCH_CONSTRAINT widget whose visibility is not 8 also gets end equal to begin at
            // strength 5.
            if (wrapContent)
            {
                if (currentWidget.getVisibility() != 8 && currentWidget.behaviors[direction] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                {
                    system.addEquality(currentWidget.anchors[anchorBase + 1].solverVariable, currentWidget.anchors[anchorBase].solverVariable, 0, 5);
                }

                system.addEquality(currentWidget.anchors[anchorBase].solverVariable, container.anchors[anchorBase].solverVariable, 0, 6);
            }

            // The walk advances only over two-way links: current's end must target the candidate,
            // and the candidate's begin must target back at current. A one-way link stops the walk
            // at current.
            ConstraintAnchor targetAnchor = currentWidget.anchors[anchorBase + 1].target;
            if (targetAnchor != null)
            {
                ConstraintWidget candidate = targetAnchor.owner;
                if (candidate.anchors[anchorBase].target != null && candidate.anchors[anchorBase].target.owner == currentWidget)
                {
                    nextW = candidate;
                }
            }

            if (nextW != null)
            {
                currentWidget = nextW;
            }
            else
            {
                strictEquality = true;
            }
        }

        // The last visible widget's end is bounded against whatever endWidget's end targets. The
        // margin is passed negated, so a margin of 10 is sent as -10.
        if (startVar != null && endWidget.anchors[anchorBase + 1].target != null)
        {
            ConstraintAnchor leftAnchor = startVar.anchors[anchorBase + 1];
            system.addLowerThan(leftAnchor.solverVariable, endWidget.anchors[anchorBase + 1].target.solverVariable, -leftAnchor.getMargin(), 5);
        }

        // Under wrap content the container's end follows endWidget's end plus that anchor's margin.
        if (wrapContent)
        {
            system.addEquality(container.anchors[anchorBase + 1].solverVariable, endWidget.anchors[anchorBase + 1].solverVariable, endWidget.anchors[anchorBase + 1].getMargin(), 6);
        }

        // Widgets sharing the chain's free space by weight
        ArrayList<ConstraintWidget> weightedWidgets = chain.widgets;
        // Weight rows are needed only when at least two widgets share space; a null list or a
        // single entry adds nothing here.
        if (weightedWidgets != null)
        {
            int size = weightedWidgets.size();
            if (size > 1)
            {
                // In an unbalanced chain that has a negative weight, each negative weight is
                // counted as 1 and the total becomes matchCount. For example, three widgets
                // weighted -1 give total 3, and each gets weight 1. Otherwise the head's weightSum
                // is the total.
                float totalWeights = chain.hasNegativeWeight && !chain.balanced ? chain.matchCount : totalWeight;
                ConstraintWidget previousWidget = null;
                float previousWeight = 0.0F;

                for (int idx = 0; idx < size; idx++)
                {
                    ConstraintWidget widget = weightedWidgets.get(idx);
                    float weight = widget.weights[direction];

                    // In a balanced chain, a negative-weight widget only gets end >= begin at
                    // strength 4. It is skipped without becoming previousWidget, so the next
                    // weighted widget links past it.
                    if (weight < 0.0F)
                    {
                        if (chain.balanced)
                        {
                            system.addGreaterThan(widget.anchors[anchorBase + 1].solverVariable, widget.anchors[anchorBase].solverVariable, 0, 4);
                            continue;
                        }

                        weight = 1.0F;
                    }

                    // A zero-weight widget only gets end >= begin at strength 6 and is not
                    // recorded as previous. With weights 2, 0, 1, the single match row ties the
                    // first and third widgets.
                    if (weight == 0.0F)
                    {
                        system.addGreaterThan(widget.anchors[anchorBase + 1].solverVariable, widget.anchors[anchorBase].solverVariable, 0, 6);
                    }
                    else
                    {
                        // Each weighted widget is tied to the last nonzero one by a
                        // createRowEqualMatchDimensions row. The first only records itself.
                        if (previousWidget != null)
                        {
                            SolverVariable previousBegin = previousWidget.anchors[anchorBase].solverVariable;
                            SolverVariable previousEnd = previousWidget.anchors[anchorBase + 1].solverVariable;
                            SolverVariable begin = widget.anchors[anchorBase].solverVariable;
                            SolverVariable end = widget.anchors[anchorBase + 1].solverVariable;
                            ArrayRow row = system.createRow();
                            row.createRowEqualMatchDimensions(previousWeight, totalWeights, weight, previousBegin, previousEnd, begin, end);
                            system.addRow(row);
                        }

                        previousWeight = weight;
                        previousWidget = widget;
                    }
                }
            }
        }

        // Packed chains, and chains with a single visible widget, are positioned as one block
        // between startWidget's begin target and endWidget's end target. If either target is
        // missing, no centering row is added.
        if (firstWidget != null && (firstWidget == startVar || packed))
        {
            ConstraintAnchor startAnchor = startWidget.anchors[anchorBase];
            ConstraintAnchor endAnchor = endWidget.anchors[anchorBase + 1];
            SolverVariable startSolver = startWidget.anchors[anchorBase].target != null ? startWidget.anchors[anchorBase].target.solverVariable : null;
            SolverVariable endSolver = endWidget.anchors[anchorBase + 1].target != null ? endWidget.anchors[anchorBase + 1].target.solverVariable : null;

            // With one visible widget, its own begin and end anchors and margins replace the
            // outermost widgets' anchors.
            if (firstWidget == startVar)
            {
                startAnchor = firstWidget.anchors[anchorBase];
                endAnchor = firstWidget.anchors[anchorBase + 1];
            }

            if (startSolver != null && endSolver != null)
            {
                // The bias is taken from the head widget for this axis, so one value places the
                // whole block.
                float bias = direction == 0 ? headNode.horizontalBias : headNode.verticalBias;
                int startMargin = startAnchor.getMargin();
                int endMargin = endAnchor.getMargin();
                system.addCentering(startAnchor.solverVariable, startSolver, startMargin, bias, endSolver, endAnchor.solverVariable, endMargin, 5);
            }
        }
        else if (spread && firstWidget != null)
        {
            // allMatch holds when matchCount is positive and equals count. Centering rows then use
            // strength 6 instead of 4.
            boolean allMatch = chain.matchCount > 0 && chain.count == chain.matchCount;
            ConstraintWidget previous = firstWidget;
            ConstraintWidget next;

            // Follows nextChainWidgets from the first visible widget. Each widget that has a
            // successor, or is the last visible one, is centered at 0.5 between what precedes it
            // and what follows it.
            for (ConstraintWidget widget = previous; widget != null; widget = next)
            {
                next = widget.nextChainWidgets[direction];

                if (next != null || widget == startVar)
                {
                    ConstraintAnchor beginAnchor = widget.anchors[anchorBase];
                    SolverVariable begin = beginAnchor.solverVariable;
                    SolverVariable beginTarget;

                    if (beginAnchor.target != null)
                    {
                        beginTarget = beginAnchor.target.solverVariable;
                    }
                    else
                    {
                        beginTarget = null;
                    }

                    // After the first pass, the begin side is the previous widget's end. The first
                    // visible widget instead uses whatever startWidget's begin anchor targets, or
                    // null if nothing.
                    if (previous != widget)
                    {
                        beginTarget = previous.anchors[anchorBase + 1].solverVariable;
                    }
                    else if (widget == firstWidget && previous == widget)
                    {
                        if (startWidget.anchors[anchorBase].target == null)
                        {
                            beginTarget = null;
                        }
                        else
                        {
                            beginTarget = startWidget.anchors[anchorBase].target.solverVariable;
                        }
                    }

                    // Margins on each side are summed with the neighbour's margin. For example, a
                    // begin margin of 4 plus a previous end margin of 6 gives 10. On the first
                    // pass previous is the widget itself, but that sum is unused because the first
                    // widget passes only its own begin margin.
                    int beginMargin = beginAnchor.getMargin();
                    int endMargin = widget.anchors[anchorBase + 1].getMargin();
                    ConstraintAnchor nextAnchor;
                    SolverVariable nextBegin;

                    // Without a successor, the far side is the target of endWidget's end anchor,
                    // so the last visible widget spans to the chain's outer target.
                    if (next != null)
                    {
                        nextAnchor = next.anchors[anchorBase];
                        nextBegin = nextAnchor.solverVariable;
                    }
                    else
                    {
                        nextAnchor = endWidget.anchors[anchorBase + 1].target;
                        if (nextAnchor != null)
                        {
                            nextBegin = nextAnchor.solverVariable;
                        }
                        else
                        {
                            nextBegin = null;
                        }
                    }

                    SolverVariable end = widget.anchors[anchorBase + 1].solverVariable;

                    if (nextAnchor != null)
                    {
                        endMargin += nextAnchor.getMargin();
                    }

                    if (previous != null)
                    {
                        beginMargin += previous.anchors[anchorBase + 1].getMargin();
                    }

                    // If any of the four variables is missing, for example the outer end has no
                    // target, no row is added for this widget.
                    if (begin != null && beginTarget != null && nextBegin != null && end != null)
                    {
                        system.addCentering(begin, beginTarget, widget == firstWidget ? firstWidget.anchors[anchorBase].getMargin() : beginMargin, 0.5F, nextBegin, end,
                                widget == startVar ? startVar.anchors[anchorBase + 1].getMargin() : endMargin, allMatch ? 6 : 4);
                    }
                }

                previous = widget;
            }
        }
        else if (spreadInside && firstWidget != null)
        {
            // Spread inside centers only interior widgets. The first and last visible widgets are
            // pinned separately after the loop.
            boolean allMatch = chain.matchCount > 0 && chain.count == chain.matchCount;
            ConstraintWidget previous = firstWidget;
            ConstraintWidget next;

            for (ConstraintWidget widget = previous; widget != null; widget = next)
            {
                next = widget.nextChainWidgets[direction];

                // Interior means neither first nor last visible and having a successor.
                if (widget != firstWidget && widget != startVar && next != null)
                {
                    // Clearing next makes this widget take its own end as the far edge. Because
                    // the loop advances to next, it also ends the walk after this widget.
                    if (next == startVar)
                    {
                        next = null;
                    }

                    ConstraintAnchor beginAnchor = widget.anchors[anchorBase];
                    SolverVariable begin = beginAnchor.solverVariable;
                    SolverVariable beginTarget;

                    if (beginAnchor.target != null)
                    {
                        beginTarget = beginAnchor.target.solverVariable;
                    }

                    // Interior widgets always measure their begin side from the previous widget's
                    // end.
                    beginTarget = previous.anchors[anchorBase + 1].solverVariable;
                    int beginMargin = beginAnchor.getMargin();
                    int endMargin = widget.anchors[anchorBase + 1].getMargin();
                    ConstraintAnchor nextAnchor;
                    SolverVariable nextBegin;
                    SolverVariable end;

                    // With a successor, the far pair is next's begin and whatever that begin
                    // anchor targets.
                    if (next != null)
                    {
                        nextAnchor = next.anchors[anchorBase];
                        nextBegin = nextAnchor.solverVariable;
                        if (nextAnchor.target == null)
                        {
                            end = null;
                        }
                        else
                        {
                            end = nextAnchor.target.solverVariable;
                        }
                    }
                    else
                    {
                        nextAnchor = widget.anchors[anchorBase + 1].target;
                        if (nextAnchor != null)
                        {
                            nextBegin = nextAnchor.solverVariable;
                        }
                        else
                        {
                            nextBegin = null;
                        }
                        end = widget.anchors[anchorBase + 1].solverVariable;
                    }

                    if (nextAnchor != null)
                    {
                        endMargin += nextAnchor.getMargin();
                    }

                    if (previous != null)
                    {
                        beginMargin += previous.anchors[anchorBase + 1].getMargin();
                    }

                    int strength = allMatch ? 6 : 4;

                    if (begin != null && beginTarget != null && nextBegin != null && end != null)
                    {
                        system.addCentering(begin, beginTarget, beginMargin, 0.5F, nextBegin, end, endMargin, strength);
                    }
                }

                previous = widget;
            }

            // The outer edges are handled here. The first visible begin stays at or after
            // startWidget's begin target, and the last visible end stays at or before endWidget's
            // end target. A single visible widget is centered at 0.5 instead.
            ConstraintAnchor firstBegin = firstWidget.anchors[anchorBase];
            ConstraintAnchor firstBeginTarget = startWidget.anchors[anchorBase].target;
            ConstraintAnchor lastEnd = startVar.anchors[anchorBase + 1];
            ConstraintAnchor lastEndTarget = endWidget.anchors[anchorBase + 1].target;

            if (firstBeginTarget != null)
            {
                if (firstWidget != startVar)
                {
                    system.addGreaterThan(firstBegin.solverVariable, firstBeginTarget.solverVariable, firstBegin.getMargin(), 5);
                }
                else if (lastEndTarget != null)
                {
                    system.addCentering(firstBegin.solverVariable, firstBeginTarget.solverVariable, firstBegin.getMargin(), 0.5F, lastEnd.solverVariable, lastEndTarget.solverVariable, lastEnd.getMargin(), 5);
                }
            }

            if (lastEndTarget != null && firstWidget != startVar)
            {
                system.addLowerThan(lastEnd.solverVariable, lastEndTarget.solverVariable, -lastEnd.getMargin(), 5);
            }
        }

        // Both spread styles finally center the whole visible range at 0.5 between the first
        // visible begin's target and the outer end target.
        if ((spread || spreadInside) && firstWidget != null)
        {
            ConstraintAnchor begin = firstWidget.anchors[anchorBase];
            ConstraintAnchor end = startVar.anchors[anchorBase + 1];
            SolverVariable beginTarget;

            if (begin.target != null)
            {
                beginTarget = begin.target.solverVariable;
            }
            else
            {
                beginTarget = null;
            }

            SolverVariable endTarget = end.target != null ? end.target.solverVariable : null;

            // When hidden widgets trail the last visible one, the end target comes from endWidget
            // instead.
            if (endWidget != startVar)
            {
                ConstraintAnchor realEnd = endWidget.anchors[anchorBase + 1];
                endTarget = realEnd.target != null ? realEnd.target.solverVariable : null;
            }

            if (firstWidget == startVar)
            {
                begin = firstWidget.anchors[anchorBase];
                end = firstWidget.anchors[anchorBase + 1];
            }

            if (beginTarget != null && endTarget != null)
            {
                int beginMargin = begin.getMargin();
                // The end margin comes from the last visible widget when there is one, otherwise
                // from endWidget.
                int endMargin = (startVar != null ? startVar : endWidget).anchors[anchorBase + 1].getMargin();
                system.addCentering(begin.solverVariable, beginTarget, beginMargin, 0.5F, endTarget, end.solverVariable, endMargin, 5);
            }
        }
    }
}
