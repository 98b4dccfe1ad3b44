create table bfm_user(id int primary key, name varchar(50));
create table base_biz_log(log_id varchar(36) primary key, op_ip varchar(50), op_date varchar(20), op_user varchar(50), op_type varchar(10), op_sql varchar(1000), op_data varchar(4000), op_table varchar(50), op_data_pk varchar(200), op_module varchar(50));
