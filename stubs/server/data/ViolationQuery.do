{"code":0,"data":[{"money":"200","date":1462062600,"address":"深南大道与彩田路交叉口","detail":"不按导向车道行驶","point":"3"}]}
