/*
 * Runs the schedule print and the folder-label form and reads back the PDFs they produce. Each
 * form writes its PDF into the JVM temporary directory under a name that starts with cvs.
 * writtenPdf finds that file by name and by a modification time no earlier than the test's start.
 * It extracts the text of every page with OpenPDF's PdfTextExtractor and deletes the file, so the
 * assertions work on plain text.
 */
package forms.schedule;

import Utils.EndPoints;
import forms.Fixture;
import forms.schedule.reports.FrmPrintSchedule;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** The schedule print and the folder labels write readable PDFs. */
class PrintTest {

    EndPoints ep;
    long start;

    @BeforeEach
    void setUp() throws Exception {
        ep = Fixture.seed();
        // The start mark is set one second back, so a file whose modification time is rounded down
        // to the second is still accepted.
        start = System.currentTimeMillis() - 1000;
    }

    /** The text of the PDF that the form handed to the viewer. */
    String writtenPdf() throws Exception {
        File pdf = waitFor(() -> {
            // Only files newer than start and not empty count. The wait continues until the form
            // has finished writing.
            File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("cvs") && n.endsWith(".pdf"));
            for (File f : files) {
                if (f.lastModified() >= start && f.length() > 0) {
                    return f;
                }
            }
            return null;
        });
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 up to and including
        // getNumberOfPages.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(p)).append('\n');
        }
        // Deleting the PDF keeps a later test from matching this file.
        pdf.delete();
        return text.toString();
    }

    @Test
    void groupSchedulePrintShowsItsClasses() throws Exception {
        exec(ep, "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES (2, 1, 2, 1, 0)");
        FrmPrintSchedule frm = open(FrmPrintSchedule.class, () -> new FrmPrintSchedule(null, ep).setVisible(true));
        choose(field(frm, "cmbLevel"), 105);
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(frm, "optGroup")).doClick();
            return null;
        });
        choose(field(frm, "cmbGroup"), 1);
        // The print button is pressed only after it becomes enabled, which happens once a group
        // has been chosen.
        waitFor(() -> ((java.awt.Component) field(frm, "okCancelWait1")).isEnabled());
        press(field(frm, "okCancelWait1"));
        String text = writtenPdf();
        assertTrue(text.contains("Lengua"), text);
        assertTrue(text.contains("Luis Gómez"), text);
        frm.dispose();
    }

    @Test
    void aGroupChosenUnderAnotherLevelIsNotPrintedWithTheNewOne() throws Exception {
        exec(ep, "INSERT INTO hor_level (id, name, label, footer, visible) VALUES (106, 'Otro', 'OT', '', 1)");
        FrmPrintSchedule frm = open(FrmPrintSchedule.class, () -> new FrmPrintSchedule(null, ep).setVisible(true));
        choose(field(frm, "cmbLevel"), 105);
        choose(field(frm, "cmbGroup"), 1);
        choose(field(frm, "cmbLevel"), 106);
        // Choosing level 106 after group 1 of level 105 must clear the group chooser, so a group
        // from the old level cannot be printed.
        assertNull(((Utils.mysqlTable.mySQLChooser.MySQLChooser) field(frm, "cmbGroup")).getId());
        frm.dispose();
    }

    @Test
    void folderLabelsArePrintedForEveryRowAfterTheHeader(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("carpetas.csv");
        // The file is written in ISO-8859-1, and rdbIso selects the same encoding, so accented
        // names read back intact. The second data row has a quoted name containing the separator.
        Files.writeString(csv, "seccion;nombre;subseccion;serie;subserie;tipo;desde;hasta;pub;priv;res\n"
                + "100;Rectoría;Archivo;2;;Actas;2020;;X;;\n"
                + "200;\"Secretaría; General\";Grados;5;1;Diplomas;2019;2021;;X;\n", StandardCharsets.ISO_8859_1);
        FrmRotulosCarpetas frm = open(FrmRotulosCarpetas.class, () -> new FrmRotulosCarpetas(null, ep).setVisible(true));
        onEdt(() -> {
            ((JTextField) field(frm, "txtPath")).setText(csv.toString());
            ((javax.swing.JRadioButton) field(frm, "rdbIso")).setSelected(true);
            return null;
        });
        press(field(frm, "okCancelWait1"));
        String text = writtenPdf();
        // The header row is skipped, so its column names never appear in the PDF.
        assertFalse(text.contains("nombre"), text);
        assertTrue(text.contains("Secretaría; General"), text);
        // For section 100 with serie 2, the empty subserie is left out, giving 100-2. Section 200
        // with serie 5 and subserie 1 gives 200-5-1.
        assertTrue(text.contains("100-2   TIPO DE DOCUMENTO: Actas"), text);
        assertTrue(text.contains("200-5-1"), text);
        // With an empty hasta column, the range is printed as the start year followed by a blank
        // line to fill in.
        assertTrue(text.contains("2020 A _____________"), text);
        frm.dispose();
    }
}
