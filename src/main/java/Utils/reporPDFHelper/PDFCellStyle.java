/*
 * Style of a PDF table cell (border, bold, font size, background, alignments and paddings) that
 * getCell applies to a new OpenPDF PdfPCell holding a value's text.
 */
package Utils.reporPDFHelper;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.Rectangle;

import java.awt.Color;

/**
 * A style holds settings only, so one instance can make many cells; a setter affects only cells
 * made after it.
 */
public class PDFCellStyle {

    private boolean border = true;
    private boolean bold;
    private Color backgroundColor;
    private int vAlignment = Element.ALIGN_MIDDLE;
    private int hAlignment = Element.ALIGN_CENTER;
    /**
     * Order is top, bottom, left, right, matching setPaddings and the four reads in getCell.
     */
    private float[] paddings = {2, 2, 2, 2};
    private float fontSize = 9;

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setvAlignment(int vAlignment) {
        this.vAlignment = vAlignment;
    }

    public void sethAlignment(int hAlignment) {
        this.hAlignment = hAlignment;
    }

    public void setPadding(float padding) {
        setPaddings(padding, padding, padding, padding);
    }

    /** Top, bottom, left and right paddings. */
    public void setPaddings(float top, float bottom, float left, float right) {
        paddings = new float[]{top, bottom, left, right};
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public PdfPCell getCell(Object value) {
        // Uses a span of one column and the style's own horizontal alignment; the three-argument
        // form overrides both for a single cell.
        return getCell(value, 1, hAlignment);
    }

    public PdfPCell getCell(Object value, int colspan, int hAlign) {
        // The font is built per cell from the current bold flag and size, Helvetica 9 by default.
        Font font = FontFactory.getFont(bold ? FontFactory.HELVETICA_BOLD : FontFactory.HELVETICA, fontSize);
        // A null value gives an empty cell; any other value shows its toString text.
        PdfPCell cell = new PdfPCell(new Phrase(value == null ? "" : value.toString(), font));
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(hAlign);
        cell.setVerticalAlignment(vAlignment);
        // BOX draws all four sides and NO_BORDER none.
        cell.setBorder(border ? Rectangle.BOX : Rectangle.NO_BORDER);
        // Without a color the cell keeps its default background.
        if (backgroundColor != null) {
            cell.setBackgroundColor(backgroundColor);
        }
        cell.setPaddingTop(paddings[0]);
        cell.setPaddingBottom(paddings[1]);
        cell.setPaddingLeft(paddings[2]);
        cell.setPaddingRight(paddings[3]);
        return cell;
    }
}
