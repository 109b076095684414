/*
 * Text button that can also show an icon and a nine-patch background, laid out from string
 * settings in its style. layoutContent rebuilds the table: background first, then either
 * layoutCallable or a default icon and label arrangement chosen by textPosition. It then sizes the
 * button and background to the preferred size. applyPadding turns the style's padding strings into
 * table padding, and setIcon and setBackground keep the icon and background in step with later
 * changes.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.tablelayout.Cell;

import lorvario.common.gdx.GdxHelper;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;

@Bean
public class ButtonEx extends TextButton
{
    /**
     * Padding and space values are strings handed to the table's padding calls; textPosition and
     * the two align fields select the arrangement and alignment.
     */
    public static class ButtonExStyle extends TextButtonStyle
    {
        public int textIconSpace;
        public String patch;
        public String downPatch;
        public String upPatch;
        public String checkedPatch;
        public String pad;
        public String padLeft;
        public String padRight;
        public String padTop;
        public String padBottom;
        public String textPosition;
        public String lineAlign;
        public String labelAlign;
        public String iconPadTop;
        public String iconPadLeft;
        public String iconPadBottom;
        public String iconPadRight;
        public String labelPadTop;
        public String labelPadLeft;
        public String labelPadBottom;
        public String labelPadRight;
        public String padHorz;
        public String padVert;
    }

    public final Image image = new Image();
    public ButtonEx(String text, ButtonExStyle style, String name)
    {
        super(text, style, name);
        // Stored before layoutContent because both it and applyPadding read these style fields.
        this.style = style;
        layoutContent();
        applyPadding();
    }

    protected void layoutContent()
    {
        // Removes every cell and child, so the background has to be re-added each time.
        clear();

        // Index 0 draws the background behind the other children. Both this method and layout need
        // backgroundImage, which only setBackground creates.
        addActorAt(0, backgroundImage);

        if(layoutCallable != null){
            layoutCallable.call(this);
        }else{
            Cell<?> cellLabel = null;
            Cell<?> cellImage = null;

            // "bottom" stacks the icon above the label, "top" the label above the icon, and "left"
            // puts label then icon in one row. Any other value, null included, puts icon then
            // label in one row.
            if("bottom".equals(style.textPosition))
            {
                cellImage = addIconCell();
                row();
                cellLabel = addLabelCell();
            }
            else if("top".equals(style.textPosition))
            {
                cellLabel = addLabelCell();
                row();
                cellImage = addIconCell();
            }
            else if("left".equals(style.textPosition))
            {
                cellLabel = addLabelCell();
                cellImage = addIconCell();
            }
            else{
                cellImage = addIconCell();
                cellLabel = addLabelCell();
            }

            // Either cell is null when its icon or text is absent, and spacing is then skipped.
            if(cellLabel != null && cellImage != null)
            {
                // Space goes on the side of the label that faces the icon.
                if("bottom".equals(style.textPosition))
                    cellLabel.spaceTop(style.textIconSpace);

                else if("top".equals(style.textPosition))
                    cellLabel.spaceBottom(style.textIconSpace);

                else if("left".equals(style.textPosition))
                    {   
                        cellLabel.spaceRight(style.textIconSpace);
                    }
                else{
                    cellLabel.spaceLeft(style.textIconSpace);
                }
            }
        }
        

        // Button and background take the preferred size of the new content.
        width = getPrefWidth();
        height = getPrefHeight();

        backgroundImage.width = width;
        backgroundImage.height = height;
        backgroundImage.layout();
    }

    private Cell<?> addIconCell()
    {
        Cell<?> cell = null;
        // Without a region, or when the image is hidden, no cell is added and null is returned.
        if( (image.getRegion() != null && image.visible) )
        {
            cell = add(image).expand();
            cell.pad(style.iconPadTop, style.iconPadLeft, style.iconPadBottom, style.iconPadRight);
        }
        return cell;
    }

    private Cell<?> addLabelCell()
    {
        Cell<?> cell = null;
        if( (!StringHelper.isEmpty(getLabel().getText()) && getLabel().visible) )
        {
            cell = add(getLabel()).expand();
            cell.pad(style.labelPadTop, style.labelPadLeft, style.labelPadBottom, style.labelPadRight);

            // Alignment strings go through GdxHelper.getAlign with 8 as the fallback.
            int labelAlign = GdxHelper.getAlign(style.labelAlign, 8);
            int lineAlign = GdxHelper.getAlign(style.lineAlign, 8);
            getLabel().setAlignment(labelAlign, lineAlign);
        }
        return cell;
    }

    NinePatchImage backgroundImage;

    @Override
    public void setBackground(NinePatch patch)
    {
        // The first call creates the background image; later calls only swap its patch.
        if(backgroundImage == null)
            backgroundImage = new NinePatchImage(patch);
        else
            backgroundImage.setPatch(patch);
        backgroundImage.layout();
    }

    protected void applyPadding()
    {
        if(style != null)
        {
            // Later settings win: general pad first, then the horizontal and vertical pairs, then
            // single sides. Example: pad "4", padHorz "8" and padLeft "2" leave left 2, right 8,
            // and top and bottom 4.
            if(style.pad != null) {
                pad(style.pad);
            }
            if(style.padHorz != null){
                padLeft(style.padHorz);
                padRight(style.padHorz);
            }
            if(style.padVert != null){
                padTop(style.padVert);
                padBottom(style.padVert);
            }

            if(style.padLeft != null) padLeft(style.padLeft);
            if(style.padRight != null) padRight(style.padRight);
            if(style.padTop != null) padTop(style.padTop);
            if(style.padBottom != null) padBottom(style.padBottom);
        }
        else{
            pad(null);
        }
        // Marks the table for relayout so the new padding takes effect.
        invalidate();
    }

    public ButtonExStyle style;

    public void setIcon(TextureRegion tr)
    {
        image.setRegion(tr);
        // Rebuilds, since whether the icon gets a cell depends on its region.
        layoutContent();
    }

    @Override
    public void layout()
    {
        // After the table places its cells, the background is stretched to the button's final
        // size.
        super.layout();
        backgroundImage.width = width;
        backgroundImage.height = height;
        backgroundImage.layout();
    }

    public Cell<?> getIconCell()
    {
        // Finds no cell when addIconCell skipped the image.
        return getCell(image);
    }

    @Override
    public Cell<?> getLabelCell()
    {
        return getCell(getLabel());
    }

    /**
     * When set, layoutContent calls this in place of the default icon and label arrangement, after
     * re-adding the background; its return value is ignored.
     */
    public Callable.CRP<ButtonEx, ButtonEx> layoutCallable;

}
