INSERT INTO hor_level (id, name, label, footer, visible) VALUES (105, 'Formación Complementaria', 'PFC', 'Pie de página', 1);
INSERT INTO hor_span (level_id, beg_time, end_time, rest, label) VALUES
(105,'07:00','08:00',0,'1.'),(105,'08:00','09:00',0,'2.'),(105,'09:00','10:00',0,'3.'),(105,'10:00','10:30',1,'Descanso'),
(105,'10:30','11:30',0,'4.'),(105,'11:30','12:30',0,'5.'),(105,'12:30','13:30',0,'6.'),(105,'14:00','15:00',0,'7.'),(105,'15:00','16:00',0,'8.'),(105,'16:00','17:00',0,'9.');
INSERT INTO hor_teacher (id, level_id, name, max_afternoons, external, visible) VALUES (1,105,'Ana Pérez',2,0,1),(2,105,'Luis Gómez',2,0,1),(3,105,'Marta Ruiz',2,1,1);
INSERT INTO hor_group (id, name, modality, sem, teach_id, level_id, active) VALUES (1,'1A','ACADEMIC','1',1,105,1),(2,'2A','PEDAGOGICAL','2',2,105,1);
INSERT INTO hor_subject (id, level_id, name, type) VALUES (1,105,'Matemáticas','REGULAR'),(2,105,'Lengua','REGULAR'),(3,105,'Práctica','REGULAR_PRACTICE'),(4,105,'Seminario','SEMINAR');
INSERT INTO hor_req (grp_id, sub_id, hours, teach_id) VALUES (1,1,4,1),(1,2,4,2),(1,3,2,3),(2,1,4,1),(2,2,2,2);
