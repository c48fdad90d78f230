/*
 * Shows a modal Swing dialog that builds a landscape PDF of weekly class timetables for one level
 * and opens it in an external viewer. The PDF has one page per teacher or one page per group,
 * chosen with a radio button. Choosing a level fills the teacher and group choosers and enables
 * OK. OK runs write, which sends one batch of four queries and then, for each teacher or group, a
 * second batch of per-slot, per-day queries. It reads the answers back in the exact order they
 * were added. beginDocument, write and endDocument share the document and fin fields, so they must
 * run in that order within a single write call.
 */
package forms.schedule.reports;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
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

import forms.schedule.HorGroup;
import forms.schedule.HorGroupModality;
import forms.schedule.HorTeacher;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

public class FrmPrintSchedule extends ModalWindow {

    /**
     * Created by beginDocument, filled by write, closed by endDocument; it is replaced on every
     * write call.
     */
    private Document document;
    /**
     * Temporary file the PdfWriter streams into; it holds a complete PDF only after endDocument
     * has closed the document.
     */
    private File fin;

    /**
     * The teacher and group choosers start disabled and OK starts disabled, so nothing can be
     * printed until a level is chosen in cmbLevelActionPerformed.
     */
    public FrmPrintSchedule(Window parent, EndPoints ep) throws Exception {
        super(parent, ep);
        initComponents();

        this.cmbLevel.setEndPoints(ep);
        this.cmbLevel.hideLabel();
        this.cmbTeacher.setEmptyLabel("[Seleccione un Profesor]");
        this.cmbTeacher.setEnabled(false);
        this.cmbGroup.setEmptyLabel("[Seleccione un Grupo]");
        this.cmbGroup.setEnabled(false);
        update();

        Dialogs.reduceWindowHeight(25, this);
    }

    /**
     * Shows only the chooser row that matches the selected radio button; the hidden chooser keeps
     * whatever selection it had.
     */
    private void update() {
        this.lblTeacher.setVisible(this.optTeacher.isSelected());
        this.cmbTeacher.setVisible(this.optTeacher.isSelected());
        this.lblGroup.setVisible(this.optGroup.isSelected());
        this.cmbGroup.setVisible(this.optGroup.isSelected());
    }

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        okCancelWait1 = new Utils.buttons.OkCancelWait();
        jPanel2 = new javax.swing.JPanel();
        lblType = new javax.swing.JLabel();
        optTeacher = new javax.swing.JRadioButton();
        optGroup = new javax.swing.JRadioButton();
        lblLevel = new javax.swing.JLabel();
        cmbLevel = new forms.schedule.LevelChooser();
        lblTeacher = new javax.swing.JLabel();
        cmbTeacher = new Utils.mysqlTable.mySQLChooser.MySQLChooser();
        lblGroup = new javax.swing.JLabel();
        cmbGroup = new Utils.mysqlTable.mySQLChooser.MySQLChooser();
        lblShowBlanks = new javax.swing.JLabel();
        chkShowBlanks = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");

        // OK stays disabled until a level is picked because write unboxes cmbLevel.getId() into an
        // int, which would throw on null.
        okCancelWait1.setEnabled(false);
        okCancelWait1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel2.setName("25");
        jPanel2.setLayout(new SimpleFormLayout());

        lblType.setFont(lblType.getFont().deriveFont(lblType.getFont().getStyle() | java.awt.Font.BOLD));
        lblType.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblType.setText("Tipo:");
        lblType.setPreferredSize(new java.awt.Dimension(75, 25));
        jPanel2.add(lblType);

        buttonGroup1.add(optTeacher);
        optTeacher.setSelected(true);
        optTeacher.setText("Profesores");
        optTeacher.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optTeacherActionPerformed(evt);
            }
        });
        jPanel2.add(optTeacher);

        buttonGroup1.add(optGroup);
        optGroup.setText("Grupos");
        optGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optGroupActionPerformed(evt);
            }
        });
        jPanel2.add(optGroup);

        lblLevel.setText("Nivel:");
        lblLevel.setPreferredSize(new java.awt.Dimension(75, 25));
        jPanel2.add(lblLevel);

        cmbLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });
        jPanel2.add(cmbLevel);

        lblTeacher.setText("Profesor:");
        lblTeacher.setPreferredSize(new java.awt.Dimension(75, 25));
        jPanel2.add(lblTeacher);
        jPanel2.add(cmbTeacher);

        lblGroup.setText("Grupo:");
        lblGroup.setPreferredSize(new java.awt.Dimension(75, 25));
        jPanel2.add(lblGroup);
        jPanel2.add(cmbGroup);
        jPanel2.add(lblShowBlanks);

        chkShowBlanks.setText("Mostrar Filas en Blanco");
        jPanel2.add(chkShowBlanks);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                    .addComponent(okCancelWait1, javax.swing.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Any failure while querying or writing the PDF is reported in an error dialog instead of
     * propagating to the event thread.
     */
    private void okCancelWait1ActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            write();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }

    }

    private void optTeacherActionPerformed(java.awt.event.ActionEvent evt) {
        update();
    }

    private void optGroupActionPerformed(java.awt.event.ActionEvent evt) {
        update();
    }

    /**
     * Rebuilds both choosers for the chosen level; if the level id is null it returns early,
     * leaving the previous choosers and OK state untouched.
     */
    private void cmbLevelActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            Integer levelId = this.cmbLevel.getId();
            if (levelId == null) {
                return;
            }
            (new HorTeacher()).prepareChooserByLevel(ep(), this.cmbTeacher, levelId);
            // Clearing the teacher id makes write fall back to the level filter, which the "all
            // teachers" empty label describes.
            this.cmbTeacher.setId(null);
            this.cmbTeacher.setEmptyLabel("[Todos los Profesores]");
            this.cmbTeacher.setEnabled(true);

            (new HorGroup()).prepareChooserByLevel(ep(), this.cmbGroup, levelId);
            // Cleared like the teacher, so a group of the previous level is not printed.
            this.cmbGroup.setId(null);
            this.cmbGroup.setEmptyLabel("[Todos los Grupos]");
            this.cmbGroup.setEnabled(true);

            this.okCancelWait1.setEnabled(true);

        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Builds the PDF: four setup queries, then a header table, a weekly grid and either an hours
     * summary (teachers) or an hours line and footer (groups) for each page, then opens the file.
     */
    public void write() throws Exception {

        // Both logos are loaded from resources next to this class; scaleToFit keeps their aspect
        // ratio within a 70 by 70 point box.
        Image imgPfc = Image.getInstance(Reports.readInputStreamAsBytes(FrmPrintSchedule.class.getResourceAsStream("pfc.jpg")));
        Image imgNormal = Image.getInstance(Reports.readInputStreamAsBytes(FrmPrintSchedule.class.getResourceAsStream("normal.png")));

        imgPfc.scaleToFit(70, 70);
        imgNormal.scaleToFit(70, 70);

        // Index k of this array is the value compared with sc.week_day in the per-cell queries, so
        // 0 prints as Lunes and 4 as Viernes.
        String[] weekDays = new String[]{"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};

        PDFCellStyle header = new PDFCellStyle();
        header.setBorder(false);
        header.setBold(true);

        PDFCellStyle tblTit = new PDFCellStyle();
        tblTit.setBold(true);
        tblTit.setBackgroundColor(new Color(220, 220, 220));
        tblTit.setvAlignment(Element.ALIGN_CENTER);

        PDFCellStyle tblCell = new PDFCellStyle();
        PDFCellStyle tblTotalLeft = new PDFCellStyle();
        tblTotalLeft.sethAlignment(Element.ALIGN_LEFT);
        tblTotalLeft.setBorder(false);
        tblTotalLeft.setBold(true);
        PDFCellStyle tblTotalRight = new PDFCellStyle();
        tblTotalRight.sethAlignment(Element.ALIGN_RIGHT);
        tblTotalRight.setBorder(false);

        // Safe to unbox only because OK is enabled after a non-null level is chosen.
        int levelId = this.cmbLevel.getId();
        // true selects the 792 by 612 point landscape page, which is 11 by 8.5 inches at 72 points
        // per inch.
        beginDocument(true);

        MySQLMultiQuery mqInfo = new MySQLMultiQuery();
        // The four results are read back by getResult/getAsRow in the order added: spans,
        // teachers, groups, level. The span query returns id, label, rest flag and a "hh:mm AM -
        // hh:mm PM" range, or an empty string when start and end times are equal. beg_time order
        // fixes the grid's row order.
        mqInfo.addQuery("SELECT id, label, rest, IF(TIMEDIFF(beg_time, end_time) <> 0, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p')), '') FROM hor_span WHERE level_id = " + levelId + " ORDER BY beg_time ASC");
        // When a teacher is chosen only that teacher is printed; otherwise every visible teacher
        // of the level gets a page.
        mqInfo.addQuery("SELECT id, name FROM hor_teacher WHERE hor_teacher.visible " + (this.cmbTeacher.getId() != null ? " AND id = " + this.cmbTeacher.getId() : " AND level_id = " + levelId) + " ORDER BY name");
        // Only groups with a teach_id are listed. The last column counts the group's schedule
        // entries whose subject is not SEMINAR, and it is printed later as the group's hours.
        mqInfo.addQuery("SELECT id, name, sem, modality, (SELECT name FROM hor_teacher WHERE id = hor_group.teach_id), (SELECT count(*) FROM hor_sched INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id  WHERE grp_id = hor_group.id AND hor_subject.type <> 'SEMINAR') FROM hor_group WHERE teach_id IS NOT NULL " + (this.cmbGroup.getId() != null ? " AND id = " + this.cmbGroup.getId() : " AND level_id = " + levelId) + " ORDER BY name");
        mqInfo.addQuery("SELECT name, label, footer FROM hor_level WHERE id = " + levelId);

        mqInfo.getResults(ep);
        Object[][] spanData = mqInfo.getResult();
        Object[][] teacherData = mqInfo.getResult();
        Object[][] grpData = mqInfo.getResult();
        // The level row supplies the upper-cased name and label for page headers and the footer
        // text in column 2.
        Object[] levelRow = mqInfo.getAsRow();
        String levelName = levelRow[0].toString().toUpperCase();
        String label = levelRow[1].toString().toUpperCase();

        // Built once and added after every group page; teacher pages do not use it.
        PdfPTable tblFooter = new PdfPTable(1);
        tblFooter.setWidthPercentage(100);
        tblFooter.addCell(header.getCell(levelRow[2]));
        tblFooter.setSpacingAfter(15);

        if (this.optTeacher.isSelected()) {

            for (Object[] teacherRow : teacherData) {

                int teacherId = MySQLQuery.getAsInteger(teacherRow[0]);
                String teacherName = MySQLQuery.getAsString(teacherRow[1]);

                // The logos use rowspan 6 so they fill the side columns beside the six text rows
                // of the teacher header.
                PdfPCell pfcCell = new PdfPCell(imgPfc);
                pfcCell.setRowspan(6);
                pfcCell.setBorder(Rectangle.NO_BORDER);
                pfcCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPCell normalCell = new PdfPCell(imgNormal);
                normalCell.setRowspan(6);
                normalCell.setBorder(Rectangle.NO_BORDER);
                normalCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                // Widths 5:10:5 give each logo column 25% and the text column 50%. Cells fill left
                // to right: the normal logo, the first text, then the pfc logo, after which the
                // remaining texts fall into the middle column of rows 1 to 5.
                PdfPTable tblHead = new PdfPTable(3);
                tblHead.setWidths(new int[]{5, 10, 5});
                tblHead.setWidthPercentage(100);
                tblHead.addCell(normalCell);
                tblHead.addCell(header.getCell("INSTITUTO EJEMPLO CENTRAL"));
                tblHead.addCell(pfcCell);
                tblHead.addCell(header.getCell("PROGRAMA DE FORMACIÓN COMPLEMENTARIA"));
                tblHead.addCell(header.getCell(levelName));
                tblHead.addCell(header.getCell("HORARIO INDIVIDUAL DE CLASES"));
                tblHead.addCell(header.getCell(label));
                tblHead.addCell(header.getCell("DOCENTE: " + teacherName.toUpperCase()));
                tblHead.setSpacingAfter(15);

                document.add(tblHead);

                // Adds five queries, Monday to Friday, for each non-rest span in span order. The
                // grid loop below reads them back with getResult in the same order. Example: spans
                // A (class), B (rest), C (class) give ten queries, A days 0 to 4 then C days 0 to
                // 4, and B consumes none. Both loops must skip rest spans identically, or every
                // later cell shifts.
                MySQLMultiQuery mq = new MySQLMultiQuery();
                for (Object[] spanRow : spanData) {

                    int spanId = MySQLQuery.getAsInteger(spanRow[0]);
                    boolean rest = MySQLQuery.getAsBoolean(spanRow[2]);
                    if (!rest) {
                        for (int day = 0; day < 5; day++) {
                            mq.addQuery("SELECT sc.id, t.`name`, su.`name` FROM hor_sched AS sc INNER JOIN hor_group AS t ON sc.grp_id = t.id INNER JOIN hor_subject AS su ON sc.sub_id = su.id WHERE sc.teach_id = " + teacherId + " AND sc.span_id = " + spanId + " AND sc.week_day = " + day);
                        }
                    }
                }

                mq.getResults(ep());

                // Six equal columns: the "Franja" slot column plus the five weekdays.
                PdfPTable tbl = new PdfPTable(6);
                tbl.setWidthPercentage(100);
                tbl.setWidths(new int[]{10, 10, 10, 10, 10, 10});

                tbl.addCell(tblTit.getCell("Franja"));
                for (String weekDay : weekDays) {
                    tbl.addCell(tblTit.getCell(weekDay));
                }

                for (Object[] spanRow : spanData) {
                    String lbl = MySQLQuery.getAsString(spanRow[1]);
                    boolean rest = MySQLQuery.getAsBoolean(spanRow[2]);
                    String hours = MySQLQuery.getAsString(spanRow[3]);

                    // Rest spans print their time range and a centred label spanning the five day
                    // columns, and they are shown even when blank rows are hidden.
                    if (rest) {

                        tbl.addCell(tblTit.getCell(hours));
                        tbl.addCell(tblTit.getCell(lbl, 5, PdfPTable.ALIGN_CENTER));

                    } else {

                        String[] row = new String[5];
                        boolean hasData = false;

                        // All five results are consumed before the blank-row check so the read
                        // position stays aligned. Only the first record of each cell is shown, as
                        // group name and subject joined by "\r ".
                        for (int k = 0; k < 5; k++) {
                            Object[][] cellData = mq.getResult();
                            if (cellData != null && cellData.length > 0) {
                                hasData = true;
                                row[k] = cellData[0][1].toString() + "\r " + cellData[0][2].toString();
                            } else {
                                row[k] = "";
                            }
                        }

                        // A class slot with no entries on any day is omitted unless "Mostrar Filas
                        // en Blanco" is checked.
                        if (hasData || chkShowBlanks.isSelected()) {

                            tbl.addCell(tblTit.getCell(lbl + "\r " + hours));
                            for (String val : row) {
                                tbl.addCell(tblCell.getCell(val));
                            }

                        }

                    }
                }

                document.add(tbl);

                // Three blocks are unioned. The first is one row counting the teacher's
                // non-COMPLEMENTARY entries, which appears even with a count of 0 since it has no
                // GROUP BY. Next come one row per COMPLEMENTARY subject with its count, then one
                // row per hor_teach_comp record with its stored hours. The single ?1 parameter is
                // bound once and used in all three blocks.
                Object[][] hoursData = new MySQLQuery(
                        "    SELECT CONVERT(\"Asignación Académica\" USING utf8mb4), COUNT(*)\n"
                        + "        FROM hor_sched s\n"
                        + "    INNER JOIN hor_subject su ON su.id = s.sub_id\n"
                        + "    WHERE s.teach_id = ?1 AND su.type <> 'COMPLEMENTARY'\n"
                        + "UNION ALL\n"
                        + "    SELECT CONVERT(su.name USING utf8mb4), COUNT(*)\n"
                        + "        FROM hor_sched s\n"
                        + "    INNER JOIN hor_subject su ON su.id = s.sub_id\n"
                        + "    WHERE s.teach_id = ?1 AND su.type = 'COMPLEMENTARY'\n"
                        + "    GROUP BY su.id\n"
                        + "UNION ALL\n"
                        + "    SELECT tc.description, tc.hours\n"
                        + "        FROM hor_teach_comp tc\n"
                        + "    WHERE tc.teacher_id = ?1\n"
                ).setParam(1, teacherId).getRecords(ep);

                // A narrow table, 35% of page width, left-aligned below the grid, with a label
                // column and an hours column in a 70:18 ratio.
                PdfPTable tblHours = new PdfPTable(2);
                tblHours.setWidthPercentage(35f);
                tblHours.setWidths(new float[]{70f, 18f});

                // Sums column 1 of every row. Example: 18 academic, 2 complementary and 4 extra
                // hours give "Total Asignación: 24 Horas".
                int total = 0;
                for (Object[] hoursRow : hoursData) {
                    tblHours.addCell(tblTotalLeft.getCell(hoursRow[0] + ":"));
                    tblHours.addCell(tblTotalRight.getCell(hoursRow[1] + " Horas"));
                    total += MySQLQuery.getAsInteger(hoursRow[1]);
                }

                tblHours.addCell(tblTotalLeft.getCell("Total Asignación:"));
                tblHours.addCell(tblTotalRight.getCell(total + " Horas"));

                tblHours.setSpacingBefore(15);
                tblHours.setHorizontalAlignment(Element.ALIGN_LEFT);
                document.add(tblHours);

                // Each teacher starts on a new page.
                document.newPage();
            }

        } else {

            for (Object[] grpRow : grpData) {

                int grpId = MySQLQuery.getAsInteger(grpRow[0]);
                String grpName = MySQLQuery.getAsString(grpRow[1]);
                String sem = MySQLQuery.getAsString(grpRow[2]);
                String type = MySQLQuery.getAsString(grpRow[3]);
                String teach = MySQLQuery.getAsString(grpRow[4]);
                // Count of non-SEMINAR schedule entries from the group query, printed under the
                // grid as "Horas".
                int spans = MySQLQuery.getAsInteger(grpRow[5]);

                // Rowspan 7 matches the largest group header: five fixed rows plus the optional
                // modality and dinamizador rows.
                PdfPCell pfcCell = new PdfPCell(imgPfc);
                pfcCell.setRowspan(7);
                pfcCell.setBorder(Rectangle.NO_BORDER);
                pfcCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPCell normalCell = new PdfPCell(imgNormal);
                normalCell.setRowspan(7);
                normalCell.setBorder(Rectangle.NO_BORDER);
                normalCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPTable tblHead = new PdfPTable(3);
                tblHead.setWidths(new int[]{5, 10, 5});
                tblHead.setWidthPercentage(100);
                tblHead.addCell(normalCell);
                tblHead.addCell(header.getCell("INSTITUTO EJEMPLO CENTRAL"));
                tblHead.addCell(pfcCell);
                tblHead.addCell(header.getCell("PROGRAMA DE FORMACIÓN COMPLEMENTARIA"));
                tblHead.addCell(header.getCell(levelName));
                // The semester suffix is added only when sem is not null.
                tblHead.addCell(header.getCell("HORARIO GENERAL DE CLASES - GRADO: " + grpName + (sem != null ? " SEMESTRE " + sem : "")));
                tblHead.addCell(header.getCell(label));
                if (type != null) {
                    // The stored modality string is mapped to its display label through
                    // HorGroupModality.
                    tblHead.addCell(header.getCell("MODALIDAD: " + HorGroupModality.fromString(type).getLabel().toUpperCase()));
                }
                if (teach != null) {
                    tblHead.addCell(header.getCell("DINAMIZADOR: " + teach.toUpperCase()));
                }
                tblHead.setSpacingAfter(15);

                document.add(tblHead);

                MySQLMultiQuery mq = new MySQLMultiQuery();
                for (Object[] spanRow : spanData) {

                    int spanId = MySQLQuery.getAsInteger(spanRow[0]);
                    boolean rest = MySQLQuery.getAsBoolean(spanRow[2]);
                    if (!rest) {
                        for (int day = 0; day < 5; day++) {
                            // Mirrors the teacher batch, but the cell shows subject then teacher
                            // and excludes SEMINAR subjects, matching how the hours count is
                            // computed.
                            mq.addQuery("SELECT sc.id,  su.`name`, t.`name` FROM hor_sched AS sc INNER JOIN hor_teacher AS t ON sc.teach_id = t.id INNER JOIN hor_subject AS su ON sc.sub_id = su.id WHERE su.type <> 'SEMINAR' AND sc.grp_id = " + grpId + " AND sc.span_id = " + spanId + " AND sc.week_day = " + day);
                        }
                    }
                }

                mq.getResults(ep());

                PdfPTable tbl = new PdfPTable(6);
                tbl.setWidthPercentage(100);
                tbl.setWidths(new int[]{10, 10, 10, 10, 10, 10});

                tbl.addCell(tblTit.getCell("Franja"));
                for (String weekDay : weekDays) {
                    tbl.addCell(tblTit.getCell(weekDay));
                }

                for (Object[] spanRow : spanData) {
                    String lbl = MySQLQuery.getAsString(spanRow[1]);
                    boolean rest = MySQLQuery.getAsBoolean(spanRow[2]);
                    String hours = MySQLQuery.getAsString(spanRow[3]);

                    if (rest) {

                        tbl.addCell(tblTit.getCell(hours));
                        tbl.addCell(tblTit.getCell(lbl, 5, PdfPTable.ALIGN_CENTER));

                    } else {

                        boolean hasData = false;
                        String[] row = new String[5];
                        for (int k = 0; k < 5; k++) {
                            Object[][] cellData = mq.getResult();
                            if (cellData != null && cellData.length > 0) {
                                hasData = true;
                                row[k] = cellData[0][1].toString() + "\r " + cellData[0][2].toString();
                            } else {
                                row[k] = "";
                            }
                        }

                        if (hasData || chkShowBlanks.isSelected()) {

                            tbl.addCell(tblTit.getCell(lbl + "\r " + hours));
                            for (String cellVal : row) {
                                tbl.addCell(tblCell.getCell(cellVal));
                            }
                        }
                    }

                }

                // Hours line spanning all six columns at the bottom of the group's grid.
                tbl.addCell(header.getCell("Horas: " + spans, 6, Element.ALIGN_CENTER));

                document.add(tbl);
                // The level footer is printed under every group grid before the page break.
                document.add(tblFooter);
                document.newPage();

            }

        }

        // endDocument closes the document so the temporary file is complete before it is handed to
        // the viewer.
        Reports.openInExternalViewer(endDocument(), "cvs", "pdf");
    }

    /**
     * Creates the document with 36-point (half-inch) margins on every side. The writer must be
     * attached before open so content is streamed to fin. The open action makes the viewer start
     * on page 1 at the top edge with 0.8 zoom.
     */
    private void beginDocument(boolean horizontal) throws Exception {

        if (horizontal) {
            document = new Document(new Rectangle(792, 612), 36, 36, 36, 36);
        } else {
            document = new Document(new Rectangle(612, 792), 36, 36, 36, 36);
        }
        // A new temporary file is created for every call, so earlier reports are left untouched.
        fin = File.createTempFile("Horarios", ".pdf");
        final PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fin));

        final PdfDestination pdfDest = new PdfDestination(PdfDestination.XYZ, 0, document.getPageSize().getHeight(), .8f);
        document.open();
        writer.setOpenAction(PdfAction.gotoLocalPage(1, pdfDest, writer));
    }

    /**
     * Closing the document flushes and finishes the PDF in fin; no content may be added after
     * this.
     */
    private File endDocument() throws Exception {
        document.close();
        return fin;
    }

    /**
     * Read in write to decide whether class slots with no entries on any day are printed.
     */
    private javax.swing.JCheckBox chkShowBlanks;
    /**
     * When its id is null, write prints every group of the chosen level that has a teach_id.
     */
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbGroup;
    private forms.schedule.LevelChooser cmbLevel;
    /**
     * When its id is null, write prints every visible teacher of the chosen level.
     */
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbTeacher;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblGroup;
    private javax.swing.JLabel lblLevel;
    private javax.swing.JLabel lblShowBlanks;
    private javax.swing.JLabel lblTeacher;
    private javax.swing.JLabel lblType;
    private Utils.buttons.OkCancelWait okCancelWait1;
    private javax.swing.JRadioButton optGroup;
    private javax.swing.JRadioButton optTeacher;
}
