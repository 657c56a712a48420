{"body":[{"score":5,"scoreDate":"20240501"},{"score":3,"scoreDate":"20240502"},{"score":-10,"scoreDate":"20240503"}]}
