{"body":{"result":"1","carenginelen":"6","carcodelen":"6"}}
