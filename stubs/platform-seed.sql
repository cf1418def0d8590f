-- Stand-in seed for the platform's metadata store: one app, a bill template, a base form and a mobile template.
INSERT INTO t_meta_bizapp VALUES('100001', 'hrdbs_demo', NULL, NULL);
INSERT INTO t_meta_formdesign VALUES('200001', 'hrdbs_billtpl', 'BillFormModel', '100001', NULL,
'{"entitytree":{"Items":[
 {"_Type_":"BillEntity","Id":"bt01","Key":"hrdbs_billtpl","Name":"单据模板","TableName":"t_hrdbs_billtpl",
  "Operations":[{"Key":"save","OperationType":"save","PermissionItemId":"p_save"},{"Key":"delete","OperationType":"delete","PermissionItemId":"p_del"},
   {"Key":"refresh","OperationType":"refresh","PermissionItemId":"p_view"},{"Key":"exportlist","OperationType":"exportlist","PermissionItemId":"p_export"}],
  "PermissionItems":[{"ItemId":"p_save"},{"ItemId":"p_del"},{"ItemId":"p_view"},{"ItemId":"p_export"}]},
 {"_Type_":"TextField","Id":"bt02","Key":"billno","Name":"单据编号","ParentId":"bt01"}]},
"formmeta":{"Items":[
 {"_Type_":"BillFormAp","Id":"bt10","Key":"hrdbs_billtpl","Name":"单据模板","ListMeta":{"Items":[
  {"_Type_":"BillListAp","Id":"bt20","Key":"billlistap"},
  {"_Type_":"ToolbarAp","Id":"bt21","Key":"toolbarap"},
  {"_Type_":"BarItemAp","Id":"bt22","Key":"tblnew","ParentId":"bt21","DropdownItems":[{"Key":"tblcopy"}]},
  {"_Type_":"BarItemAp","Id":"bt23","Key":"tbldel","ParentId":"bt21"},
  {"_Type_":"ListCardViewAp","Id":"bt24","Key":"cardview"},
  {"_Type_":"ListColumnAp","Id":"bt25","Key":"listcolumnapbillno","ListFieldId":"billno","ParentId":"gridview"},
  {"_Type_":"FilterColumnAp","Id":"bt26","Key":"filtercolumnapbillno","FieldName":"billno","ParentId":"fastsearchgridview","Inherit":true}]}},
 {"_Type_":"FieldAp","Id":"bt11","Key":"billno","Name":"单据编号","FieldId":"bt02","ParentId":"bt10"}]}}');
INSERT INTO t_meta_formdesign VALUES('200002', 'hrdbs_basetpl', 'BaseFormModel', '100001', NULL,
'{"entitytree":{"Items":[
 {"_Type_":"BaseEntity","Id":"bs01","Key":"hrdbs_basetpl","Name":"基础资料模板","TableName":"t_hrdbs_basetpl"},
 {"_Type_":"TextField","Id":"bs02","Key":"number","Name":"编码","ParentId":"bs01"}]},
"formmeta":{"Items":[
 {"_Type_":"BaseFormAp","Id":"bs10","Key":"hrdbs_basetpl","Name":"基础资料模板","ListMeta":{"Items":[{"_Type_":"ListAp","Id":"bs20","Key":"billlistap"}]}}]}}');
INSERT INTO t_meta_formdesign VALUES('200003', 'hrdbs_mobtpl', 'MobileFormModel', '100001', NULL,
'{"entitytree":{"Items":[
 {"_Type_":"BillEntity","Id":"mt01","Key":"hrdbs_mobtpl","Name":"移动模板"},
 {"_Type_":"TextField","Id":"mt02","Key":"billno","Name":"单据编号","ParentId":"mt01"},
 {"_Type_":"DateField","Id":"mt03","Key":"bizdate","Name":"业务日期","ParentId":"mt01"}]},
"formmeta":{"Items":[
 {"_Type_":"MobileFormAp","Id":"mt10","Key":"hrdbs_mobtpl","Name":"移动模板","MobListMeta":{"Items":[
  {"_Type_":"MobileListAp","Id":"mt20","Key":"mobilelistap"},
  {"_Type_":"CardRowPanelAp","Id":"mt21","Key":"cardrowpanelap","ParentId":"mt20"}]}},
 {"_Type_":"FlexPanelAp","Id":"mt11","Key":"container","ParentId":"mt10"},
 {"_Type_":"LabelAp","Id":"mt12","Key":"title_labelap","Name":"标题","ParentId":"mt10"},
 {"_Type_":"MBarItemAp","Id":"mt13","Key":"btn_save","Name":"保存","OperationKey":"save","ParentId":"mt10"},
 {"_Type_":"FieldAp","Id":"mt14","Key":"billno","Name":"单据编号","FieldId":"mt02","ParentId":"mt11"}]}}');
INSERT INTO t_meta_formdesign_l VALUES('200001', 'zh_CN', '单据模板'), ('200002', 'zh_CN', '基础资料模板'), ('200003', 'zh_CN', '移动模板');
