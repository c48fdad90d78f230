/*
 * Turns a CSV file of folder records into a PDF of folder labels and opens it in an external
 * viewer. The user picks the file with a chooser, which keeps the path in user Preferences so it
 * comes back next time, and picks a character encoding with radio buttons. On OK,
 * Folder.getFolders parses the file into Folder objects. Then beginDocument opens a PDF in a temp
 * file, the loop adds one bordered label table per record, and endDocument closes it. The document
 * and fin fields link those three steps, so they must run in that order inside one OK action.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;
import Utils.reporPDFHelper.PDFCellStyle;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

public class FrmRotulosCarpetas extends ModalWindow {

    /**
     * Created by beginDocument, filled by the OK loop, and closed by endDocument; it is valid only
     * between those calls.
     */
    private Document document;
    /**
     * Temp PDF target, which endDocument returns once the document is closed.
     */
    private File fin;
    /**
     * Per-user preferences node that keeps the last chosen CSV path across runs.
     */
    private final Preferences prefs = Preferences.userRoot().node("/sigma/schedule");
    private static final String PATH_KEY = "importSchedulleFolderLabels";
    private JButton btnFile;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private OkCancelWait okCancelWait1;
    private JRadioButton rdbCp;
    private JRadioButton rdbIso;
    private JRadioButton rdbUtf;
    private PlaceholderText txtPath;

    /**
     * initComponents must run before the saved path is written into txtPath; if nothing is stored,
     * the field starts empty.
     */
    public FrmRotulosCarpetas(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();

        txtPath.setText(prefs.get(PATH_KEY, ""));
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        okCancelWait1 = new OkCancelWait();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        txtPath = new PlaceholderText();
        btnFile = new JButton();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        rdbUtf = new JRadioButton();
        rdbIso = new JRadioButton();
        rdbCp = new JRadioButton();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


        okCancelWait1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new SimpleFormLayout());

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel3.setText("Archivo:");
        jPanel2.add(jLabel3);

        // Read-only, so the file chooser is the only way to set the path, and the preference
        // always holds what the field shows.
        txtPath.setEditable(false);
        jPanel2.add(txtPath);

        btnFile.setText("...");
        btnFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFileActionPerformed(evt);
            }
        });
        jPanel2.add(btnFile);
        jPanel2.add(jLabel1);

        jPanel1.setLayout(new GridBagLayout());

        // All three encoding radios share this group, and UTF 8 starts selected, so one encoding
        // is selected from the start.
        buttonGroup1.add(rdbUtf);
        rdbUtf.setSelected(true);
        rdbUtf.setText("UTF 8");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(rdbUtf, gridBagConstraints);

        buttonGroup1.add(rdbIso);
        rdbIso.setText("ISO-8859-1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(rdbIso, gridBagConstraints);

        buttonGroup1.add(rdbCp);
        rdbCp.setText("Cp-1252");
        jPanel1.add(rdbCp, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jLabel2, gridBagConstraints);

        jPanel2.add(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(okCancelWait1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Builds the label PDF. It checks for a path, maps the selected radio to a charset name,
     * parses the CSV, prepares the image and cell styles, writes one label per record, and opens
     * the result. Any exception along the way is shown in a single error dialog.
     */
    private void okCancelWait1ActionPerformed(ActionEvent evt) {
        try {
            // The field is read-only and filled only from the chooser, so an empty value means no
            // file has been chosen yet.
            if (txtPath.getText().isEmpty()) {
                throw new Exception("Seleccione un archivo.");
            }

            String enc;

            // Maps each radio to a charset name that Java accepts: ISO-8859-1, UTF-8 or Cp1252.
            if (rdbIso.isSelected()) {
                enc = "ISO-8859-1";
            } else if (rdbUtf.isSelected()) {
                enc = "UTF-8";
            } else if (rdbCp.isSelected()) {
                enc = "Cp1252";
            } else {
                throw new RuntimeException();
            }

            Folder[] data = Folder.getFolders(txtPath.getText(), enc);

            // The image is loaded from the resource normal.png next to FrmRotulosCarpetas and
            // reused in every label's header cell.
            Image imgNormal = Image.getInstance(Reports.readInputStreamAsBytes(FrmRotulosCarpetas.class.getResourceAsStream("normal.png")));

            // Scales the image to fit a 50 by 50 point box while keeping its aspect ratio, so it
            // sits within the narrow header column.
            imgNormal.scaleToFit(50, 50);

            PDFCellStyle fill = new PDFCellStyle();
            fill.setBorder(false);
            fill.setPadding(5);

            PDFCellStyle header = new PDFCellStyle();
            header.setBorder(false);
            header.setBold(false);

            PDFCellStyle headerBold = new PDFCellStyle();
            headerBold.setBorder(false);
            headerBold.setBold(true);
            headerBold.setvAlignment(Element.ALIGN_TOP);
            headerBold.setFontSize(11);

            PDFCellStyle left = new PDFCellStyle();
            // Shared style for the label's captions and values: small paddings, no border, top
            // alignment, left alignment, 11-point text.
            left.setPaddings(2, 1, 0, 0);
            left.setBorder(false);
            left.setBold(false);
            left.setvAlignment(Element.ALIGN_TOP);
            left.sethAlignment(Element.ALIGN_LEFT);
            left.setFontSize(11);

            PDFCellStyle tblTit = new PDFCellStyle();
            tblTit.setBorder(false);
            tblTit.setBold(false);
            tblTit.setBackgroundColor(new Color(220, 220, 220));
            tblTit.setvAlignment(Element.ALIGN_CENTER);

            PDFCellStyle tblCell = new PDFCellStyle();
            tblCell.sethAlignment(Element.ALIGN_LEFT);

            // Must come before the loop, which adds tables to the document field that this call
            // creates.
            beginDocument();

            // Starts at index 1, so data[0] never gets a label; with 5 parsed entries, labels are
            // made for data[1] through data[4].
            for (int i = 1; i < data.length; i++) {
                PdfPTable t;
                PdfPCell c;

                // Each label is a one-column outer table of three stacked cells (header, body,
                // footer); keep-together asks iText not to split it across pages.
                t = new PdfPTable(1);
                t.setWidthPercentage(100);
                t.setKeepTogether(true);

                Folder e = data[i];

                // The image cell spans two rows, so the two bold heading lines stack to its right.
                PdfPCell normalCell = new PdfPCell(imgNormal);
                normalCell.setRowspan(2);
                normalCell.setBorder(Rectangle.NO_BORDER);
                normalCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPTable tblHead = new PdfPTable(2);
                tblHead.setWidthPercentage(100);
                // Relative widths 5:35 give the image column 5/40 = 12.5% of the header width.
                tblHead.setWidths(new int[]{5, 35});

                // An empty padded row spanning both columns adds space above the image and
                // headings.
                c = fill.getCell("");
                c.setColspan(2);
                tblHead.addCell(c);
                tblHead.addCell(normalCell);
                tblHead.addCell(headerBold.getCell("Institución Educativa Municipal"));
                tblHead.addCell(headerBold.getCell("COLEGIO DEMOSTRATIVO CENTRAL"));

                // Top, left and right borders only; with body1Cell (sides only) and body2Cell
                // (sides and bottom), the three cells draw a single outlined box around the label.
                PdfPCell headCell = new PdfPCell();
                headCell.setBorderWidthLeft(0.5f);
                headCell.setBorderWidthRight(0.5f);
                headCell.setBorderWidthTop(0.5f);
                headCell.setBorderWidthBottom(0f);
                headCell.setPaddingLeft(10);
                headCell.addElement(tblHead);

                t.addCell(headCell);

                PdfPTable tblBody1 = new PdfPTable(2);
                tblBody1.setWidthPercentage(100);
                // Relative widths 22:78 split each body row into a caption column and a value
                // column.
                tblBody1.setWidths(new float[]{22, 78});

                c = left.getCell("SECCIÓN:");
                c.setColspan(1);
                tblBody1.addCell(c);

                c = left.getCell(e.nombreSeccion);
                c.setColspan(1);
                tblBody1.addCell(c);

                c = left.getCell("SUBSECCION:");
                c.setColspan(1);
                tblBody1.addCell(c);

                c = left.getCell(e.nombreSubSeccion);
                c.setColspan(1);
                tblBody1.addCell(c);

                c = left.getCell("SERIE Y SUBSERIE:");
                c.setColspan(1);
                tblBody1.addCell(c);

                // Joins section, series and an optional subseries with hyphens: seccion "100",
                // serie "2" and subserie "" give "100-2", while subserie "5" gives "100-2-5",
                // followed by the document type.
                c = left.getCell(e.seccion + "-" + e.serie + (e.subserie.isEmpty() ? "" : "-" + e.subserie) + "   TIPO DE DOCUMENTO: " + e.tipo);
                c.setColspan(1);
                tblBody1.addCell(c);

                c = left.getCell("FECHAS EXTREMAS:");
                c.setColspan(1);
                tblBody1.addCell(c);

                // Each empty date becomes an underline blank for handwriting; for example, fecha1
                // "2020" with fecha2 "" prints "2020 A _____________".
                c = left.getCell((e.fecha1.isEmpty() ? "_____________" : e.fecha1) + " A " + (e.fecha2.isEmpty() ? "_____________" : e.fecha2));
                c.setColspan(3);
                tblBody1.addCell(c);

                PdfPCell body1Cell = new PdfPCell();
                body1Cell.setBorderWidthLeft(0.5f);
                body1Cell.setBorderWidthRight(0.5f);
                body1Cell.setBorderWidthTop(0f);
                body1Cell.setBorderWidthBottom(0f);
                body1Cell.setPaddingLeft(10);
                body1Cell.addElement(tblBody1);

                t.addCell(body1Cell);

                PdfPTable tblBody2 = new PdfPTable(2);
                tblBody2.setWidthPercentage(100);

                // Each classification flag prints X when true and a blank "__" when false, all on
                // one line.
                c = left.getCell("CLASIFICACIÓN DE LA INFORMACIÓN: PÚBLICA: " + (e.pub ? "X" : "__") + "    PRIVADA: " + (e.priv ? "X" : "__") + "    RESERVADA: " + (e.reserv ? "X" : "__"));
                c.setColspan(2);
                tblBody2.addCell(c);

                // Fixed text with blanks for box, sheet and folder numbers, filled in by hand.
                c = left.getCell("Nº DE CAJA ________      Nº FOLIOS _________      Nº CARPETA  ________");
                c.setColspan(2);
                tblBody2.addCell(c);

                c = fill.getCell("");
                c.setColspan(2);
                tblBody2.addCell(c);

                PdfPCell body2Cell = new PdfPCell();
                // setBorder(Rectangle.NO_BORDER) clears all borders first, and the per-side widths
                // that follow set the left, right and bottom lines that close the box.
                body2Cell.setBorder(Rectangle.NO_BORDER);
                body2Cell.addElement(tblBody2);
                body2Cell.setVerticalAlignment(0);
                body2Cell.setBorderWidthLeft(0.5f);
                body2Cell.setBorderWidthRight(0.5f);
                body2Cell.setBorderWidthTop(0f);
                body2Cell.setBorderWidthBottom(0.5f);
                body2Cell.setPaddingLeft(10);

                t.addCell(body2Cell);

                // Adds the finished label; keep-together moves it to the next page if it does not
                // fit in the space left.
                document.add(t);
            }

            // endDocument closes the PDF, which finishes writing the temp file, and only then is
            // the file handed to the viewer.
            Reports.openInExternalViewer(endDocument(), "cvs", "pdf");
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Lets the user pick a CSV file, then stores its absolute path in both the preferences and the
     * path field.
     */
    private void btnFileActionPerformed(ActionEvent evt) {
        try {
            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new FileFilter() {

                @Override
                public boolean accept(File f) {
                    // Directories are accepted so the user can browse into them; other files are
                    // offered only if their name ends in .csv, in any letter case.
                    return (f.getAbsolutePath().toLowerCase().endsWith(".csv") && f.isFile()) || f.isDirectory();
                }

                @Override
                public String getDescription() {
                    return "Archivo Separado por Comas (csv)";
                }
            });

            if (!txtPath.getText().trim().isEmpty()) {
                // The stored value is a file path; when it is not a directory, Swing's
                // JFileChooser opens in its parent folder, which puts the user back where the last
                // file was.
                fc.setCurrentDirectory(new java.io.File(txtPath.getText().trim()));
            }

            // The path changes only on approval; cancelling keeps both the field and the
            // preference as they were.
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                prefs.put(PATH_KEY, fc.getSelectedFile().getAbsolutePath());
                txtPath.setText(fc.getSelectedFile().getAbsolutePath());
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void beginDocument() throws Exception {
        // The page is 612 by 936 points, which is 8.5 by 13 inches at 72 points per inch, with
        // margins of 55 (left), 55 (right), 45 (top) and 36 (bottom).
        document = new Document(new Rectangle(612f, 936f), 55f, 55f, 45f, 36f);
        fin = File.createTempFile("Rotulos", ".pdf");

        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fin));
        // The destination shows the top of the page (top coordinate = page height) at 0.8 zoom.
        PdfDestination pdfDest = new PdfDestination(PdfDestination.XYZ, 0, document.getPageSize().getHeight(), .8f);

        document.open();
        // The open action is set after document.open() and makes viewers start on page 1 at that
        // destination.
        writer.setOpenAction(PdfAction.gotoLocalPage(1, pdfDest, writer));
    }

    /**
     * Closing the document flushes it to fin; calling this before beginDocument would fail because
     * document would still be null.
     */
    private File endDocument() throws Exception {
        document.close();
        return fin;
    }
}
