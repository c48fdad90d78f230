/*
 * Lists HorLevel records with FrmHorLevel as the edit form, plus a copy button that duplicates a
 * whole level together with its dependent data. Employee id 1 gets the active box and the add,
 * edit and delete buttons; other users get only edit. The copy first inserts the new level. It
 * then inserts subjects, teachers, spans and groups one at a time, recording each in a map from
 * old id to new id. Permissions, teacher comps, availabilities, requirements and schedule entries
 * have their foreign ids rewritten through those maps and are queued in one batch that is sent at
 * the end.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLBatch;

import forms.system.basics.HorPerm;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Form that lists available HorLevel objects
 *
 */
public class FrmHorLevels extends ModalWindow {
    
    //get the model instance
    private final HorLevel modelClass = new HorLevel();
    
    //gets the callers frame and calls the super() method
    public FrmHorLevels(Window w, EndPoints ep) throws Exception {
        super(w,ep);
        initComponents();
        this.setTitle("Administración de Niveles");
        //set the table class with CrudClass
        tbl.setModelClass(modelClass,ep());
        tbl.setCrudClass(FrmHorLevel.class);
        // This is the same employee id 1 check that FrmHorLevel.editForm uses, and it decides
        // which table actions are offered.
        if(ep.getEmployeeId() == 1){
            //The user is the SuperAdmin
            tbl.setShowActiveBox(true);
            tbl.setButtons(true, true, true);
            // A copy adds a level, so it is offered only where adding is.
            tbl.addButton(btnCopy);
        }else{
            //The user is not the SuperAdmin
            tbl.setShowActiveBox(false);
            //set buttons visibilities and activities: add edit delete
            tbl.setButtons(false, true, false);
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCopy;
    private Utils.mysqlTable.MySQLPanel tbl;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        btnCopy = new javax.swing.JButton();
        tbl = new Utils.mysqlTable.MySQLPanel();

        btnCopy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/copy.png"))); // NOI18N
        btnCopy.setToolTipText("Copiar");
        btnCopy.setIconTextGap(0);
        btnCopy.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnCopy.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Temporary title; the constructor replaces it after initComponents.
        setTitle("Conductores");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private void btnCopyActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            MySQLBatch mq = new MySQLBatch();
            //1. copy level ---> this is the main level
            Integer srcId = tbl.getSelectedIntKey();
            HorLevel level = (new HorLevel()).select(srcId, ep);
            // The copy keeps every field of the source except the name, which gains a suffix, so
            // "Primaria" becomes "Primaria Copia". insert returns the new level's id, and every
            // copied child row is pointed at it.
            level.name = level.name + " Copia";
            int newId = level.insert(level,ep);
            //2. copy level perms
            for(HorPerm horPerm : HorPerm.getByLevel(srcId, ep)){
                // Permissions refer only to the level, so no id of theirs needs tracking; they are
                // simply queued in the batch.
                horPerm.levelId = newId;
                mq.addQuery(HorPerm.getInsertQuery(horPerm));
            }
            //3. copy subjects
              //preparing this to save new ids
            Map<Integer,Integer> subjectIds = new HashMap<>();
            for(HorSubject subject : HorSubject.getByLevel(srcId, ep)){
                int origId = subject.id;
                subject.levelId = newId;
                // Each subject is inserted immediately because its new id must be known before
                // requirement and schedule rows are rewritten. For example, old subject 15 saved
                // as 88 records 15→88.
                subjectIds.put(origId,subject.insert(subject,ep));
            }
            //4. copy teachers
              //preparing this to save new ids
            Map<Integer,Integer> teacherIds = new HashMap<>();
            for(HorTeacher teacher : HorTeacher.getByLevel(srcId, ep)){
                int origId = teacher.id;
                teacher.levelId = newId;
                teacherIds.put(origId, teacher.insert(teacher,ep));
            }
            for(HorTeachComp comp : HorTeachComp.getByLevel(srcId, ep)){
                // Teacher comps carry only a teacher reference, remapped through teacherIds, so
                // the teacher loop must run first.
                comp.teacherId = teacherIds.get(comp.teacherId);
                mq.addQuery(HorTeachComp.getInsertQuery(comp)); 
            }
            //5. copy spans
              //preparing this to save new ids
            Map<Integer,Integer> spanIds = new HashMap<>();
            for(HorSpan span : HorSpan.getByLevel(srcId, ep)){
                int origId = span.id;
                span.levelId = newId;
                // Spans are inserted one by one for the same reason, because availability and
                // schedule rows refer to them.
                spanIds.put(origId, span.insert(span,ep));
            }
            //6. copy teach avail
            for(HorTeachAvail avail : HorTeachAvail.getByLevel(srcId, ep)){
                // Availability needs both the teacher map and the span map, so it comes after both
                // loops.
                avail.teacherId = teacherIds.get(avail.teacherId);
                avail.spanId = spanIds.get(avail.spanId);
                mq.addQuery(HorTeachAvail.getInsertQuery(avail));
            }
            //7. copy groups
              //preparing this to save new ids
            Map<Integer,Integer> groupIds = new HashMap<>();
            for(HorGroup grp : HorGroup.getByLevel(srcId, ep)){
                int origId = grp.id;
                grp.levelId = newId;
                // Groups also reference a teacher, so they follow the teacher loop, and their new
                // ids are recorded for requirements and schedules.
                grp.teachId = teacherIds.get(grp.teachId);
                groupIds.put(origId, grp.insert(grp,ep));
            }
            //8. copy requirements
            for(HorReq req : HorReq.getByLevel(srcId, ep)){
                // A requirement with teachId 7, subId 15 and grpId 3 is queued with the new ids
                // recorded for each, for example 42, 88 and 60.
                req.teachId = teacherIds.get(req.teachId);
                req.subId = subjectIds.get(req.subId);
                req.grpId = groupIds.get(req.grpId);
                mq.addQuery(HorReq.getInsertQuery(req));
            }
            //9. copy content
            for(HorSched sched : HorSched.getByLevel(srcId, ep)){
                // Schedule entries use all four maps, so this loop must run last.
                sched.teachId = teacherIds.get(sched.teachId);
                sched.subId = subjectIds.get(sched.subId);
                sched.grpId = groupIds.get(sched.grpId);
                sched.spanId = spanIds.get(sched.spanId);
                mq.addQuery(HorSched.getInsertQuery(sched));
            }
            //commit transaction
            mq.sendData(ep);
            tbl.update();
            Dialogs.infoDialog(tbl, "La copia terminó con éxito");
        }catch(Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }
}
