{"apps":[
{"package":"com.fenvabex.kidsfarm","activity":"com.fenvabex.AppActivity","name":"Kids Farm","description":"This game","free":true,"icon":"icons/a.png","url":"http://store.example/kidsfarm","button":true},
{"package":"com.example.zoo","activity":"com.example.zoo.Main","name":"Zoo","description":"Animals","free":true,"icon":"icons/a.png","url":"http://store.example/zoo","button":true},
{"package":"com.example.pets","activity":"com.example.pets.Main","name":"Pets","description":"Cats","free":false,"icon":"icons/b.png","url":"http://store.example/pets","button":true},
{"package":"com.example.cars","activity":"com.example.cars.Main","name":"Cars","description":"Racing","free":true,"icon":"icons/b.png","url":"http://store.example/cars","button":false}
]}
